/*
 * Maps the "remote_result" data point to the IPC_DOORBELL_REMOTE_UNLOCK_RESULT notify action;
 * reading, sending and event dispatch are inherited from BaseDpOperator.
 */
package com.calverex.smart.camera.devicecontrol.operate.dp;

import com.calverex.smart.camera.devicecontrol.operate.dp.bean.CameraDeviceBean;
import com.calverex.smart.camera.utils.event.model.CameraNotifyModel;

public class DpRemoteUnlockResult extends BaseDpOperator {

    public DpRemoteUnlockResult(CameraDeviceBean operateBean) {
        super(operateBean);
    }

    @Override
    public String getDpCode() {
        return "remote_result";
    }

    @Override
    public CameraNotifyModel.ACTION getAction() {
        return CameraNotifyModel.ACTION.IPC_DOORBELL_REMOTE_UNLOCK_RESULT;
    }
}
