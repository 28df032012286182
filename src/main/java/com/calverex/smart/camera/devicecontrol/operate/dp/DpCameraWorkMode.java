/*
 * Operates the ipc_work_mode enum data point, reports it under the CAMERA_WORK_MODE action and
 * translates CameraWorkMode objects into dp strings.
 */
package com.calverex.smart.camera.devicecontrol.operate.dp;

import com.calverex.smart.camera.devicecontrol.mode.CameraWorkMode;
import com.calverex.smart.camera.devicecontrol.operate.EnumDpOperator;
import com.calverex.smart.camera.devicecontrol.operate.dp.bean.CameraDeviceBean;
import com.calverex.smart.camera.utils.event.model.CameraNotifyModel;

public class DpCameraWorkMode extends EnumDpOperator {

    public DpCameraWorkMode(CameraDeviceBean device) {
        super(device);
    }

    @Override
    public String getDpCode() {
        return "ipc_work_mode";
    }

    @Override
    public CameraNotifyModel.ACTION getAction() {
        return CameraNotifyModel.ACTION.CAMERA_WORK_MODE;
    }

    /**
     * Only a CameraWorkMode is accepted. Any other argument, null included, fails the instanceof
     * test and throws a RuntimeException, so callers must pass the mode object, not its string.
     */
    @Override
    public String toDpValue(Object mode) {
        if (!(mode instanceof CameraWorkMode)) {
            throw new RuntimeException(new Throwable("segment fault."));
        }

        return ((CameraWorkMode) mode).getDpValue();
    }
}
