/*
 * Maps the "motion_interval" data point under MOTION_MONITOR with the SEPARATION sub-action.
 * Unlike the other enum-based operators, it accepts any value type.
 */
package com.calverex.smart.camera.devicecontrol.operate.dp;

import com.calverex.smart.camera.devicecontrol.operate.EnumDpOperator;
import com.calverex.smart.camera.devicecontrol.operate.dp.bean.CameraDeviceBean;
import com.calverex.smart.camera.utils.event.model.CameraNotifyModel;

public class DpMotionMonitorSeparation extends EnumDpOperator {
    public DpMotionMonitorSeparation(CameraDeviceBean operateBean) {
        super(operateBean);
    }

    @Override
    public String getDpCode() {
        return "motion_interval";
    }

    @Override
    public CameraNotifyModel.ACTION getAction() {
        return CameraNotifyModel.ACTION.MOTION_MONITOR;
    }

    @Override
    public CameraNotifyModel.SUB_ACTION getSubAction() {
        return CameraNotifyModel.SUB_ACTION.SEPARATION;
    }

    @Override
    public String toDpValue(Object value) {
        return String.valueOf(value);
    }
}
