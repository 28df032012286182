/*
 * Binds the camera indicator light to data-point code basic_indicator and the INDICATOR_LIGHT
 * action; DpStationIndicatorLight shares the code but reports under STATION_INDICATOR.
 */
package com.calverex.smart.camera.devicecontrol.operate.dp;

import com.calverex.smart.camera.devicecontrol.operate.dp.bean.CameraDeviceBean;
import com.calverex.smart.camera.utils.event.model.CameraNotifyModel;

public class DpStatusLight extends BaseDpOperator {
    @Override
    public String getDpCode() {
        return "basic_indicator";
    }

    @Override
    public CameraNotifyModel.ACTION getAction() {
        return CameraNotifyModel.ACTION.INDICATOR_LIGHT;
    }

    public DpStatusLight(CameraDeviceBean cameraDeviceBean) {
        super(cameraDeviceBean);
    }
}
