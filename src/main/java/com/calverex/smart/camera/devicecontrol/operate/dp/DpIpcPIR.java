/*
 * Maps the "ipc_pir_switch" data point to the IPC_PIR notify action. Only the code and the action
 * are overridden, so all other behaviour is inherited from BaseDpOperator.
 */
package com.calverex.smart.camera.devicecontrol.operate.dp;

import com.calverex.smart.camera.devicecontrol.operate.dp.bean.CameraDeviceBean;
import com.calverex.smart.camera.utils.event.model.CameraNotifyModel;

public class DpIpcPIR extends BaseDpOperator {
    public DpIpcPIR(CameraDeviceBean operateBean) {
        super(operateBean);
    }

    @Override
    public String getDpCode() {
        return "ipc_pir_switch";
    }

    @Override
    public CameraNotifyModel.ACTION getAction() {
        return CameraNotifyModel.ACTION.IPC_PIR;
    }
}
