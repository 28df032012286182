/*
 * Maps the "motion_sensitivity" data point under the shared MOTION_MONITOR action with the
 * SENSITIVITY sub-action. It converts MotionMonitorSensitivityMode values into the string sent for
 * the point.
 */
package com.calverex.smart.camera.devicecontrol.operate.dp;

import com.calverex.smart.camera.devicecontrol.mode.MotionMonitorSensitivityMode;
import com.calverex.smart.camera.devicecontrol.operate.EnumDpOperator;
import com.calverex.smart.camera.devicecontrol.operate.dp.bean.CameraDeviceBean;
import com.calverex.smart.camera.utils.event.model.CameraNotifyModel;

public class DpMotionMonitorSensitivity extends EnumDpOperator {
    public DpMotionMonitorSensitivity(CameraDeviceBean operateBean) {
        super(operateBean);
    }

    @Override
    public String getDpCode() {
        return "motion_sensitivity";
    }

    @Override
    public CameraNotifyModel.ACTION getAction() {
        return CameraNotifyModel.ACTION.MOTION_MONITOR;
    }

    @Override
    public CameraNotifyModel.SUB_ACTION getSubAction() {
        return CameraNotifyModel.SUB_ACTION.SENSITIVITY;
    }

    @Override
    public String toDpValue(Object value) {
        // Only a MotionMonitorSensitivityMode is converted. Any other object, including null or a
        // plain String level, throws a RuntimeException instead of returning a value, so callers
        // must pass the mode itself.
        if (!(value instanceof MotionMonitorSensitivityMode)) {
            throw new RuntimeException(new Throwable("segment fault."));
        }
        return ((MotionMonitorSensitivityMode) value).getDpValue();
    }
}
