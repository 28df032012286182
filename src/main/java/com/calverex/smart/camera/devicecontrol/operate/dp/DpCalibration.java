/*
 * Binds the ptz_calibration data point to the CALIBRATION action. Support, value access and event
 * reporting are inherited from BaseDpOperator and follow the device's schema.
 */
package com.calverex.smart.camera.devicecontrol.operate.dp;

import com.calverex.smart.camera.devicecontrol.operate.dp.bean.CameraDeviceBean;
import com.calverex.smart.camera.utils.event.model.CameraNotifyModel;

public class DpCalibration extends BaseDpOperator {

    public DpCalibration(CameraDeviceBean device) {
        super(device);
    }

    @Override
    public String getDpCode() {
        return "ptz_calibration";
    }

    @Override
    public CameraNotifyModel.ACTION getAction() {
        return CameraNotifyModel.ACTION.CALIBRATION;
    }
}
