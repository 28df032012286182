/*
 * Maps the "ipc_pir_sensitivity" data point to the IPC_PIR_SENSITIVITY notify action. Only the
 * code and the action are overridden, so all other behaviour, value conversion included, comes
 * from BaseDpOperator.
 */
package com.calverex.smart.camera.devicecontrol.operate.dp;

import com.calverex.smart.camera.devicecontrol.operate.dp.bean.CameraDeviceBean;
import com.calverex.smart.camera.utils.event.model.CameraNotifyModel;

public class DpIpcPIRSensitivity extends BaseDpOperator {

    public DpIpcPIRSensitivity(CameraDeviceBean operateBean) {
        super(operateBean);
    }

    @Override
    public String getDpCode() {
        return "ipc_pir_sensitivity";
    }

    @Override
    public CameraNotifyModel.ACTION getAction() {
        return CameraNotifyModel.ACTION.IPC_PIR_SENSITIVITY;
    }
}
