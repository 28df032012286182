/*
 * Maps the "remote_no_dp_key" data point to its doorbell unlock-monitor action and reduces the raw
 * current value to a leading two-digit integer.
 */
package com.calverex.smart.camera.devicecontrol.operate.dp;

import com.calverex.smart.camera.devicecontrol.operate.dp.bean.CameraDeviceBean;
import com.calverex.smart.camera.utils.L;
import com.calverex.smart.camera.utils.event.model.CameraNotifyModel;

public class DpRemoteUnlockMonitor extends BaseDpOperator {

    public DpRemoteUnlockMonitor(CameraDeviceBean operateBean) {
        super(operateBean);
    }

    @Override
    public Object getCurDpValue() {
        Object value = super.getCurDpValue();
        try {
            return Integer.parseInt(String.valueOf(value).substring(0, 2));
        } catch (Exception e) {
            L.log("Dp", "remote_no_dp_key value is wrong ");
            return null;
        }
    }

    @Override
    public String getDpCode() {
        return "remote_no_dp_key";
    }

    @Override
    public CameraNotifyModel.ACTION getAction() {
        return CameraNotifyModel.ACTION.IPC_DOORBELL_REMOTE_UNLOCK_MONITOR;
    }
}
