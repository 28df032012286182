/*
 * Maps the "ipc_auto_siren" data point to its own TRIGGER_SIREN action rather than to the shared
 * MOTION_MONITOR action. Value handling is inherited from BaseDpOperator.
 */
package com.calverex.smart.camera.devicecontrol.operate.dp;

import com.calverex.smart.camera.devicecontrol.operate.dp.bean.CameraDeviceBean;
import com.calverex.smart.camera.utils.event.model.CameraNotifyModel;

public class DpMotionMonitorTriggerSiren extends BaseDpOperator {
    public DpMotionMonitorTriggerSiren(CameraDeviceBean operateBean) {
        super(operateBean);
    }

    @Override
    public String getDpCode() {
        return "ipc_auto_siren";
    }

    @Override
    public CameraNotifyModel.ACTION getAction() {
        return CameraNotifyModel.ACTION.TRIGGER_SIREN;
    }
}
