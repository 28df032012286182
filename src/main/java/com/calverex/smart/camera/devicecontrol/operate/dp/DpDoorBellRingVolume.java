/*
 * Binds the chime_ring_volume data point to the DOOR_BELL_RING_VOLUME action. Schema lookup, value
 * storage and event sending all come from BaseDpOperator.
 */
package com.calverex.smart.camera.devicecontrol.operate.dp;

import com.calverex.smart.camera.devicecontrol.operate.dp.bean.CameraDeviceBean;
import com.calverex.smart.camera.utils.event.model.CameraNotifyModel;

public class DpDoorBellRingVolume extends BaseDpOperator {
    public DpDoorBellRingVolume(CameraDeviceBean deviceBean) {
        super(deviceBean);
    }

    @Override
    public String getDpCode() {
        return "chime_ring_volume";
    }

    @Override
    public CameraNotifyModel.ACTION getAction() {
        return CameraNotifyModel.ACTION.DOOR_BELL_RING_VOLUME;
    }
}
