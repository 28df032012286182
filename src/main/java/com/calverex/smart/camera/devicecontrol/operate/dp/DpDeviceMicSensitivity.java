/*
 * Binds the mic_sensitivity data point to the MIC_SENSITIVITY_SETTING action. Schema lookup, value
 * storage and event sending are all inherited from BaseDpOperator.
 */
package com.calverex.smart.camera.devicecontrol.operate.dp;

import com.calverex.smart.camera.devicecontrol.operate.dp.bean.CameraDeviceBean;
import com.calverex.smart.camera.utils.event.model.CameraNotifyModel;

public class DpDeviceMicSensitivity extends BaseDpOperator {

    public DpDeviceMicSensitivity(CameraDeviceBean device) {
        super(device);
    }

    @Override
    public String getDpCode() {
        return "mic_sensitivity";
    }

    @Override
    public CameraNotifyModel.ACTION getAction() {
        return CameraNotifyModel.ACTION.MIC_SENSITIVITY_SETTING;
    }
}
