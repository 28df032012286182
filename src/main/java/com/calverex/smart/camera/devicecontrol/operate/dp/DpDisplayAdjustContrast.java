/*
 * Binds the ipc_contrast data point to the DISPLAY_CONTRAST action. Schema lookup, value storage
 * and event sending are all inherited from BaseDpOperator.
 */
package com.calverex.smart.camera.devicecontrol.operate.dp;

import com.calverex.smart.camera.devicecontrol.operate.dp.bean.CameraDeviceBean;
import com.calverex.smart.camera.utils.event.model.CameraNotifyModel;

public class DpDisplayAdjustContrast extends BaseDpOperator {

    public DpDisplayAdjustContrast(CameraDeviceBean device) {
        super(device);
    }

    @Override
    public String getDpCode() {
        return "ipc_contrast";
    }

    @Override
    public CameraNotifyModel.ACTION getAction() {
        return CameraNotifyModel.ACTION.DISPLAY_CONTRAST;
    }
}
