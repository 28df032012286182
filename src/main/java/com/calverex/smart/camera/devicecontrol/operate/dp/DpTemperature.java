/*
 * Binds the temperature sensor data point, code sensor_temperature, to the TEMPERATURE_SIGNAL
 * action, while value handling and event sending are inherited unchanged from BaseDpOperator.
 */
package com.calverex.smart.camera.devicecontrol.operate.dp;

import com.calverex.smart.camera.devicecontrol.operate.dp.bean.CameraDeviceBean;
import com.calverex.smart.camera.utils.event.model.CameraNotifyModel;

public class DpTemperature extends BaseDpOperator {
    @Override
    public String getDpCode() {
        return "sensor_temperature";
    }

    @Override
    public CameraNotifyModel.ACTION getAction() {
        return CameraNotifyModel.ACTION.TEMPERATURE_SIGNAL;
    }

    public DpTemperature(CameraDeviceBean cameraDeviceBean) {
        super(cameraDeviceBean);
    }
}
