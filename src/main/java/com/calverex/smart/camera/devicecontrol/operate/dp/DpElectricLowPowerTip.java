/*
 * Maps the "wireless_lowpower" data point to the ELECTRIC_LOW_POWER_TIP notify action. Only the
 * code and the action are overridden, so reading and converting values is inherited unchanged from
 * BaseDpOperator.
 */
package com.calverex.smart.camera.devicecontrol.operate.dp;

import com.calverex.smart.camera.devicecontrol.operate.dp.bean.CameraDeviceBean;
import com.calverex.smart.camera.utils.event.model.CameraNotifyModel;

public class DpElectricLowPowerTip extends BaseDpOperator {
    public DpElectricLowPowerTip(CameraDeviceBean operateBean) {
        super(operateBean);
    }

    @Override
    public String getDpCode() {
        return "wireless_lowpower";
    }

    @Override
    public CameraNotifyModel.ACTION getAction() {
        return CameraNotifyModel.ACTION.ELECTRIC_LOW_POWER_TIP;
    }
}
