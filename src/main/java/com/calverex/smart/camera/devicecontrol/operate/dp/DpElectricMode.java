/*
 * Maps the "wireless_powermode" data point to the ELECTRIC_MODE notify action. Only the code and
 * the action are overridden, so every other behaviour, value conversion included, comes from
 * BaseDpOperator.
 */
package com.calverex.smart.camera.devicecontrol.operate.dp;

import com.calverex.smart.camera.devicecontrol.operate.dp.bean.CameraDeviceBean;
import com.calverex.smart.camera.utils.event.model.CameraNotifyModel;

public class DpElectricMode extends BaseDpOperator {
    public DpElectricMode(CameraDeviceBean operateBean) {
        super(operateBean);
    }

    @Override
    public String getDpCode() {
        return "wireless_powermode";
    }

    @Override
    public CameraNotifyModel.ACTION getAction() {
        return CameraNotifyModel.ACTION.ELECTRIC_MODE;
    }
}
