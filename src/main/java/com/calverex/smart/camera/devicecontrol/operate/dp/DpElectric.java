/*
 * Maps the "wireless_electricity" data point to the ELECTRIC notify action. Only the code and the
 * action are overridden, so every other behaviour comes from BaseDpOperator.
 */
package com.calverex.smart.camera.devicecontrol.operate.dp;

import com.calverex.smart.camera.devicecontrol.operate.dp.bean.CameraDeviceBean;
import com.calverex.smart.camera.utils.event.model.CameraNotifyModel;

public class DpElectric extends BaseDpOperator {
    public DpElectric(CameraDeviceBean operateBean) {
        super(operateBean);
    }

    @Override
    public String getDpCode() {
        return "wireless_electricity";
    }

    @Override
    public CameraNotifyModel.ACTION getAction() {
        return CameraNotifyModel.ACTION.ELECTRIC;
    }
}
