/*
 * Maps the "siren_switch" data point to the STATION_ALERT_SIREN notify action, with all value
 * handling inherited unchanged from BaseDpOperator.
 */
package com.calverex.smart.camera.devicecontrol.operate.dp;

import com.calverex.smart.camera.devicecontrol.operate.dp.bean.CameraDeviceBean;
import com.calverex.smart.camera.utils.event.model.CameraNotifyModel;

public class DpStationAlertSiren extends BaseDpOperator {

    public DpStationAlertSiren(CameraDeviceBean operateBean) {
        super(operateBean);
    }

    @Override
    public String getDpCode() {
        return "siren_switch";
    }

    @Override
    public CameraNotifyModel.ACTION getAction() {
        return CameraNotifyModel.ACTION.STATION_ALERT_SIREN;
    }

}
