/*
 * Binds the base-station siren sound setting to data-point code station_siren_sound and reports it
 * under the STATION_SIREN_SOUND action, while reading, writing and reporting the value all come
 * from BaseDpOperator.
 */
package com.calverex.smart.camera.devicecontrol.operate.dp;

import com.calverex.smart.camera.devicecontrol.operate.dp.bean.CameraDeviceBean;
import com.calverex.smart.camera.utils.event.model.CameraNotifyModel;

/**
 * @Description 基站警笛警报音效
 */
public class DpStationDetectionAlarmSound extends BaseDpOperator {
    @Override
    public String getDpCode() {
        return "station_siren_sound";
    }

    @Override
    public CameraNotifyModel.ACTION getAction() {
        return CameraNotifyModel.ACTION.STATION_SIREN_SOUND;
    }

    public DpStationDetectionAlarmSound(CameraDeviceBean cameraDeviceBean) {
        super(cameraDeviceBean);
    }
}
