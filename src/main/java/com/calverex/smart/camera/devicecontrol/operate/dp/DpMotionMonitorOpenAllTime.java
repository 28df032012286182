/*
 * Maps the "motion_timer_switch" data point under the shared MOTION_MONITOR action. Several
 * motion-monitor operators report that same action, so the ALL_TIME sub-action is what tells this
 * one apart from them.
 */
package com.calverex.smart.camera.devicecontrol.operate.dp;

import com.calverex.smart.camera.devicecontrol.operate.dp.bean.CameraDeviceBean;
import com.calverex.smart.camera.utils.event.model.CameraNotifyModel;

public class DpMotionMonitorOpenAllTime extends BaseDpOperator {

    public DpMotionMonitorOpenAllTime(CameraDeviceBean operateBean) {
        super(operateBean);
    }

    @Override
    public String getDpCode() {
        return "motion_timer_switch";
    }

    @Override
    public CameraNotifyModel.ACTION getAction() {
        return CameraNotifyModel.ACTION.MOTION_MONITOR;
    }

    @Override
    public CameraNotifyModel.SUB_ACTION getSubAction() {
        return CameraNotifyModel.SUB_ACTION.ALL_TIME;
    }
}
