/*
 * Binds the basic_device_volume data point to the VOICE_VOLUME_SETTING action. Schema lookup,
 * value storage and event sending are all inherited from BaseDpOperator.
 */
package com.calverex.smart.camera.devicecontrol.operate.dp;

import com.calverex.smart.camera.devicecontrol.operate.dp.bean.CameraDeviceBean;
import com.calverex.smart.camera.utils.event.model.CameraNotifyModel;

public class DpDeviceVolume extends BaseDpOperator {

    public DpDeviceVolume(CameraDeviceBean device) {
        super(device);
    }

    @Override
    public String getDpCode() {
        return "basic_device_volume";
    }

    @Override
    public CameraNotifyModel.ACTION getAction() {
        return CameraNotifyModel.ACTION.VOICE_VOLUME_SETTING;
    }
}
