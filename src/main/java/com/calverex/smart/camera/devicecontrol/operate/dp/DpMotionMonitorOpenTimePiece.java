/*
 * Maps the "motion_timer_setting" data point under the shared MOTION_MONITOR action. The
 * TIME_PIECE sub-action is what separates it from the other motion-monitor points that report the
 * same action.
 */
package com.calverex.smart.camera.devicecontrol.operate.dp;

import com.calverex.smart.camera.devicecontrol.operate.dp.bean.CameraDeviceBean;
import com.calverex.smart.camera.utils.event.model.CameraNotifyModel;

public class DpMotionMonitorOpenTimePiece extends BaseDpOperator {
    public DpMotionMonitorOpenTimePiece(CameraDeviceBean operateBean) {
        super(operateBean);
    }

    @Override
    public String getDpCode() {
        return "motion_timer_setting";
    }

    @Override
    public CameraNotifyModel.ACTION getAction() {
        return CameraNotifyModel.ACTION.MOTION_MONITOR;
    }

    @Override
    public CameraNotifyModel.SUB_ACTION getSubAction() {
        return CameraNotifyModel.SUB_ACTION.TIME_PIECE;
    }
}
