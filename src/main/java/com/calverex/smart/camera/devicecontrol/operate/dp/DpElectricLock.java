/*
 * Maps the "wireless_batterylock" data point to the ELECTRIC_LOCK notify action. Only the code and
 * the action differ from BaseDpOperator, so all other behaviour, value conversion included, is
 * inherited.
 */
package com.calverex.smart.camera.devicecontrol.operate.dp;

import com.calverex.smart.camera.devicecontrol.operate.dp.bean.CameraDeviceBean;
import com.calverex.smart.camera.utils.event.model.CameraNotifyModel;

public class DpElectricLock extends BaseDpOperator {
    public DpElectricLock(CameraDeviceBean operateBean) {
        super(operateBean);
    }

    @Override
    public String getDpCode() {
        return "wireless_batterylock";
    }

    @Override
    public CameraNotifyModel.ACTION getAction() {
        return CameraNotifyModel.ACTION.ELECTRIC_LOCK;
    }
}
