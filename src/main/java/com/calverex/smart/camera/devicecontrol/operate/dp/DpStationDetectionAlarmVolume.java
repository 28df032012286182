/*
 * Binds the base-station siren volume to data-point code ipc_siren_volume, which keeps the ipc_
 * prefix rather than station_, and reports it under STATION_SIREN_VOLUME; the rest is inherited
 * from BaseDpOperator.
 */
package com.calverex.smart.camera.devicecontrol.operate.dp;

import com.calverex.smart.camera.devicecontrol.operate.dp.bean.CameraDeviceBean;
import com.calverex.smart.camera.utils.event.model.CameraNotifyModel;

/**
 * @Description 基站警笛音量
 */
public class DpStationDetectionAlarmVolume extends BaseDpOperator {
    @Override
    public String getDpCode() {
        return "ipc_siren_volume";
    }

    @Override
    public CameraNotifyModel.ACTION getAction() {
        return CameraNotifyModel.ACTION.STATION_SIREN_VOLUME;
    }

    public DpStationDetectionAlarmVolume(CameraDeviceBean cameraDeviceBean) {
        super(cameraDeviceBean);
    }
}
