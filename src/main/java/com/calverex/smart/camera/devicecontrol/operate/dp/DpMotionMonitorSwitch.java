/*
 * Maps the "motion_switch" data point under the shared MOTION_MONITOR action. Its SWITCH
 * sub-action is what separates it from the timer, record, sensitivity and interval points that
 * report the same action.
 */
package com.calverex.smart.camera.devicecontrol.operate.dp;

import com.calverex.smart.camera.devicecontrol.operate.dp.bean.CameraDeviceBean;
import com.calverex.smart.camera.utils.event.model.CameraNotifyModel;

public class DpMotionMonitorSwitch extends BaseDpOperator {

    public DpMotionMonitorSwitch(CameraDeviceBean operateBean) {
        super(operateBean);
    }

    @Override
    public String getDpCode() {
        return "motion_switch";
    }

    @Override
    public CameraNotifyModel.ACTION getAction() {
        return CameraNotifyModel.ACTION.MOTION_MONITOR;
    }

    @Override
    public CameraNotifyModel.SUB_ACTION getSubAction() {
        return CameraNotifyModel.SUB_ACTION.SWITCH;
    }
}
