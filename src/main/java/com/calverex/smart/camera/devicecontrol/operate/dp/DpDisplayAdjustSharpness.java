/*
 * Binds the ipc_sharp data point to the DISPLAY_SHARPNESS action. Schema lookup, value storage and
 * event sending are all inherited from BaseDpOperator.
 */
package com.calverex.smart.camera.devicecontrol.operate.dp;

import com.calverex.smart.camera.devicecontrol.operate.dp.bean.CameraDeviceBean;
import com.calverex.smart.camera.utils.event.model.CameraNotifyModel;

public class DpDisplayAdjustSharpness extends BaseDpOperator {

    public DpDisplayAdjustSharpness(CameraDeviceBean device) {
        super(device);
    }

    @Override
    public String getDpCode() {
        return "ipc_sharp";
    }

    @Override
    public CameraNotifyModel.ACTION getAction() {
        return CameraNotifyModel.ACTION.DISPLAY_SHARPNESS;
    }

}
