/*
 * Binds the siren_switch data point to the ALERT_SIREN action. Everything else is inherited from
 * BaseDpOperator, so support and value handling follow the device schema.
 */
package com.calverex.smart.camera.devicecontrol.operate.dp;

import com.calverex.smart.camera.devicecontrol.operate.dp.bean.CameraDeviceBean;
import com.calverex.smart.camera.utils.event.model.CameraNotifyModel;

public class DpAlertSiren extends BaseDpOperator {

    public DpAlertSiren(CameraDeviceBean device) {
        super(device);
    }

    @Override
    public String getDpCode() {
        return "siren_switch";
    }

    @Override
    public CameraNotifyModel.ACTION getAction() {
        return CameraNotifyModel.ACTION.ALERT_SIREN;
    }
}
