/*
 * Maps the "sensor_humidity" data point to the HUMIDITY_SIGNAL notify action. Only the code and
 * the action are overridden, so every other behaviour, value conversion included, comes from
 * BaseDpOperator.
 */
package com.calverex.smart.camera.devicecontrol.operate.dp;

import com.calverex.smart.camera.devicecontrol.operate.dp.bean.CameraDeviceBean;
import com.calverex.smart.camera.utils.event.model.CameraNotifyModel;

public class DpHumidity extends BaseDpOperator {
    public DpHumidity(CameraDeviceBean operateBean) {
        super(operateBean);
    }

    @Override
    public String getDpCode() {
        return "sensor_humidity";
    }


    @Override
    public CameraNotifyModel.ACTION getAction() {
        return CameraNotifyModel.ACTION.HUMIDITY_SIGNAL;
    }
}
