/*
 * Binds the floodlight_switch data point to the BULB action. Support, value access and event
 * reporting are inherited from BaseDpOperator and follow the device's schema.
 */
package com.calverex.smart.camera.devicecontrol.operate.dp;

import com.calverex.smart.camera.devicecontrol.operate.dp.bean.CameraDeviceBean;
import com.calverex.smart.camera.utils.event.model.CameraNotifyModel;

public class DpBulbSwitch extends BaseDpOperator {

    public DpBulbSwitch(CameraDeviceBean device) {
        super(device);
    }

    @Override
    public String getDpCode() {
        return "floodlight_switch";
    }

    @Override
    public CameraNotifyModel.ACTION getAction() {
        return CameraNotifyModel.ACTION.BULB;
    }
}
