/*
 * Binds the ipc_bright data point to the DISPLAY_BRIGHT action. Schema lookup, value storage and
 * event sending are all inherited from BaseDpOperator.
 */
package com.calverex.smart.camera.devicecontrol.operate.dp;

import com.calverex.smart.camera.devicecontrol.operate.dp.bean.CameraDeviceBean;
import com.calverex.smart.camera.utils.event.model.CameraNotifyModel;

public class DpDisplayAdjustBright extends BaseDpOperator {

    public DpDisplayAdjustBright(CameraDeviceBean device) {
        super(device);
    }

    @Override
    public String getDpCode() {
        return "ipc_bright";
    }

    @Override
    public CameraNotifyModel.ACTION getAction() {
        return CameraNotifyModel.ACTION.DISPLAY_BRIGHT;
    }
}
