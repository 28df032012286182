/*
 * Binds the base-station indicator light to data-point code basic_indicator and the
 * STATION_INDICATOR action; DpStatusLight uses the same code, so the action is what tells the two
 * apart.
 */
package com.calverex.smart.camera.devicecontrol.operate.dp;

import com.calverex.smart.camera.devicecontrol.operate.dp.bean.CameraDeviceBean;
import com.calverex.smart.camera.utils.event.model.CameraNotifyModel;

public class DpStationIndicatorLight extends BaseDpOperator {
    @Override
    public String getDpCode() {
        return "basic_indicator";
    }

    @Override
    public CameraNotifyModel.ACTION getAction() {
        return CameraNotifyModel.ACTION.STATION_INDICATOR;
    }

    public DpStationIndicatorLight(CameraDeviceBean cameraDeviceBean) {
        super(cameraDeviceBean);
    }
}
