/*
 * Operates the doorbell_ring_exist enum data point, reports it under the
 * DOOE_BELL_RING_EXIST_STATUS action and converts DoorBellRingMode objects into dp strings for the
 * device.
 */
package com.calverex.smart.camera.devicecontrol.operate.dp;

import com.calverex.smart.camera.devicecontrol.mode.DoorBellRingMode;
import com.calverex.smart.camera.devicecontrol.operate.EnumDpOperator;
import com.calverex.smart.camera.devicecontrol.operate.dp.bean.CameraDeviceBean;
import com.calverex.smart.camera.utils.event.model.CameraNotifyModel;

public class DpDoorBellRingExistStatus extends EnumDpOperator {
    public DpDoorBellRingExistStatus(CameraDeviceBean deviceBean) {
        super(deviceBean);
    }

    @Override
    public String getDpCode() {
        return "doorbell_ring_exist";
    }

    @Override
    public CameraNotifyModel.ACTION getAction() {
        return CameraNotifyModel.ACTION.DOOE_BELL_RING_EXIST_STATUS;
    }

    /**
     * Only a DoorBellRingMode is accepted. Any other argument, including null, fails the
     * instanceof test and throws a RuntimeException wrapping a Throwable, so callers must pass the
     * mode object.
     */
    @Override
    public String toDpValue(Object mode) {
        if (!(mode instanceof DoorBellRingMode)) {
            throw new RuntimeException(new Throwable("segment fault."));
        }

        return ((DoorBellRingMode) mode).getDpValue();
    }
}
