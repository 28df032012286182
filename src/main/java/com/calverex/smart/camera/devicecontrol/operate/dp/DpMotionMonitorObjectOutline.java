/*
 * Maps the "ipc_object_outline" data point to the OBJECT_OUTLINE notify action. Only the code and
 * the action are overridden, so all other behaviour, value conversion included, comes from
 * BaseDpOperator.
 */
package com.calverex.smart.camera.devicecontrol.operate.dp;

import com.calverex.smart.camera.devicecontrol.operate.dp.bean.CameraDeviceBean;
import com.calverex.smart.camera.utils.event.model.CameraNotifyModel;

public class DpMotionMonitorObjectOutline extends BaseDpOperator {
    public DpMotionMonitorObjectOutline(CameraDeviceBean operateBean) {
        super(operateBean);
    }

    @Override
    public String getDpCode() {
        return "ipc_object_outline";
    }

    @Override
    public CameraNotifyModel.ACTION getAction() {
        return CameraNotifyModel.ACTION.OBJECT_OUTLINE;
    }
}
