/*
 * Maps the "ipc_db_bind_lock" data point to the IPC_DOORBELL_REMOTE_UNLOCK notify action, relying
 * entirely on BaseDpOperator for reading and sending values.
 */
package com.calverex.smart.camera.devicecontrol.operate.dp;

import com.calverex.smart.camera.devicecontrol.operate.dp.bean.CameraDeviceBean;
import com.calverex.smart.camera.utils.event.model.CameraNotifyModel;

public class DpRemoteUnlock extends BaseDpOperator {

    public DpRemoteUnlock(CameraDeviceBean operateBean) {
        super(operateBean);
    }

    @Override
    public String getDpCode() {
        return "ipc_db_bind_lock";
    }

    @Override
    public CameraNotifyModel.ACTION getAction() {
        return CameraNotifyModel.ACTION.IPC_DOORBELL_REMOTE_UNLOCK;
    }
}
