/*
 * Maps the "ipc_alarm_interval" data point to the STATION_SIREN_INTERVAL notify action, with all
 * value handling inherited unchanged from BaseDpOperator.
 */
package com.calverex.smart.camera.devicecontrol.operate.dp;

import com.calverex.smart.camera.devicecontrol.operate.dp.bean.CameraDeviceBean;
import com.calverex.smart.camera.utils.event.model.CameraNotifyModel;

public class DpStationDetectionAlarmInterval extends BaseDpOperator {

    public DpStationDetectionAlarmInterval(CameraDeviceBean operateBean) {
        super(operateBean);
    }

    @Override
    public String getDpCode() {
        return "ipc_alarm_interval";
    }

    @Override
    public CameraNotifyModel.ACTION getAction() {
        return CameraNotifyModel.ACTION.STATION_SIREN_INTERVAL;
    }

}
