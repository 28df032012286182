/*
 * Binds the base-station siren on/off switch to data-point code station_siren_switch and the
 * STATION_SIREN_SWITCH action; everything beyond these two lookups and the constructor is
 * inherited from BaseDpOperator.
 */
package com.calverex.smart.camera.devicecontrol.operate.dp;

import com.calverex.smart.camera.devicecontrol.operate.dp.bean.CameraDeviceBean;
import com.calverex.smart.camera.utils.event.model.CameraNotifyModel;

/**
 * @Description 基站警笛开关
 */
public class DpStationDetectionAlarmSwitch extends BaseDpOperator {
    @Override
    public String getDpCode() {
        return "station_siren_switch";
    }

    @Override
    public CameraNotifyModel.ACTION getAction() {
        return CameraNotifyModel.ACTION.STATION_SIREN_SWITCH;
    }

    public DpStationDetectionAlarmSwitch(CameraDeviceBean cameraDeviceBean) {
        super(cameraDeviceBean);
    }
}
