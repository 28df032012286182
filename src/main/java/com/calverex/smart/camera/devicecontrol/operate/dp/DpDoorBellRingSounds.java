/*
 * Operates the chime_ring_tune enum data point, reports it under the DOOR_BELL_RING_SOUNDS_SELECT
 * action and converts DoorBellRingSoundsMode objects into dp strings.
 */
package com.calverex.smart.camera.devicecontrol.operate.dp;

import com.calverex.smart.camera.devicecontrol.mode.DoorBellRingSoundsMode;
import com.calverex.smart.camera.devicecontrol.operate.EnumDpOperator;
import com.calverex.smart.camera.devicecontrol.operate.dp.bean.CameraDeviceBean;
import com.calverex.smart.camera.utils.event.model.CameraNotifyModel;

public class DpDoorBellRingSounds extends EnumDpOperator {

    public DpDoorBellRingSounds(CameraDeviceBean deviceBean) {
        super(deviceBean);
    }

    @Override
    public String getDpCode() {
        return "chime_ring_tune";
    }

    @Override
    public CameraNotifyModel.ACTION getAction() {
        return CameraNotifyModel.ACTION.DOOR_BELL_RING_SOUNDS_SELECT;
    }

    /**
     * Only a DoorBellRingSoundsMode is accepted. Any other argument, including null, fails the
     * instanceof test and throws a RuntimeException, so callers must pass the mode object, never a
     * raw dp string.
     */
    @Override
    public String toDpValue(Object mode) {
        if (!(mode instanceof DoorBellRingSoundsMode)) {
            throw new RuntimeException(new Throwable("segment fault."));
        }

        return ((DoorBellRingSoundsMode) mode).getDpValue();
    }
}
