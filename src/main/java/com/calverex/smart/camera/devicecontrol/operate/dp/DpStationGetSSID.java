/*
 * Names the data-point code base_station_SSID for the base-station SSID and attaches no
 * notification action to it.
 */
package com.calverex.smart.camera.devicecontrol.operate.dp;

import com.calverex.smart.camera.utils.event.model.CameraNotifyModel;

/**
 * @Description 基站 SSID
 */
public class DpStationGetSSID extends BaseDpOperator {
    @Override
    public String getDpCode() {
        return "base_station_SSID";
    }

    @Override
    public CameraNotifyModel.ACTION getAction() {
        return null;
    }

    /**
     * Protected and passes null as the device bean, so only this package or subclasses can create
     * it.
     */
    protected DpStationGetSSID() {
        super(null);
    }
}
