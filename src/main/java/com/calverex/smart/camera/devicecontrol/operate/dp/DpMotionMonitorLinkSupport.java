/*
 * Maps the "ipc_alarm_ind" data point to the MOTION_MONITOR_LINKED notify action. Only the code
 * and the action are overridden, so all other behaviour is inherited from BaseDpOperator.
 */
package com.calverex.smart.camera.devicecontrol.operate.dp;

import com.calverex.smart.camera.devicecontrol.operate.dp.bean.CameraDeviceBean;
import com.calverex.smart.camera.utils.event.model.CameraNotifyModel;

public class DpMotionMonitorLinkSupport extends BaseDpOperator {
    public DpMotionMonitorLinkSupport(CameraDeviceBean operateBean) {
        super(operateBean);
    }

    @Override
    public String getDpCode() {
        return "ipc_alarm_ind";
    }

    @Override
    public CameraNotifyModel.ACTION getAction() {
        return CameraNotifyModel.ACTION.MOTION_MONITOR_LINKED;
    }
}
