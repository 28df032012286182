/*
 * Maps the "motion_record" data point under the shared MOTION_MONITOR action. Receivers can tell
 * it apart from the other motion-monitor points only by its RECORD_NATIVE sub-action.
 */
package com.calverex.smart.camera.devicecontrol.operate.dp;

import com.calverex.smart.camera.devicecontrol.operate.dp.bean.CameraDeviceBean;
import com.calverex.smart.camera.utils.event.model.CameraNotifyModel;

public class DpMotionMonitorRecordSwitch extends BaseDpOperator {
    public DpMotionMonitorRecordSwitch(CameraDeviceBean operateBean) {
        super(operateBean);
    }

    @Override
    public String getDpCode() {
        return "motion_record";
    }

    @Override
    public CameraNotifyModel.ACTION getAction() {
        return CameraNotifyModel.ACTION.MOTION_MONITOR;
    }

    @Override
    public CameraNotifyModel.SUB_ACTION getSubAction() {
        return CameraNotifyModel.SUB_ACTION.RECORD_NATIVE;
    }
}
