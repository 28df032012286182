/*
 * Binds the ipc_ap_switch data point to the IPC_AP_SWITCH action. All schema handling, value
 * access and event sending are inherited from BaseDpOperator.
 */
package com.calverex.smart.camera.devicecontrol.operate.dp;

import com.calverex.smart.camera.devicecontrol.operate.dp.bean.CameraDeviceBean;
import com.calverex.smart.camera.utils.event.model.CameraNotifyModel;

public class DpApSwitch extends BaseDpOperator {

    public DpApSwitch(CameraDeviceBean device) {
        super(device);
    }

    @Override
    public String getDpCode() {
        return "ipc_ap_switch";
    }

    @Override
    public CameraNotifyModel.ACTION getAction() {
        return CameraNotifyModel.ACTION.IPC_AP_SWITCH;
    }
}
