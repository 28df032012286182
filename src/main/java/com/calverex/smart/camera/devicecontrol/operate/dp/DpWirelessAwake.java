/*
 * Binds the wireless awake data point, code wireless_awake, to the WIRELESS_AWAKE action, while
 * value handling and event sending are inherited unchanged from BaseDpOperator.
 */
package com.calverex.smart.camera.devicecontrol.operate.dp;

import com.calverex.smart.camera.devicecontrol.operate.dp.bean.CameraDeviceBean;
import com.calverex.smart.camera.utils.event.model.CameraNotifyModel;

public class DpWirelessAwake extends BaseDpOperator {
    @Override
    public String getDpCode() {
        return "wireless_awake";
    }

    @Override
    public CameraNotifyModel.ACTION getAction() {
        return CameraNotifyModel.ACTION.WIRELESS_AWAKE;
    }

    public DpWirelessAwake(CameraDeviceBean cameraDeviceBean) {
        super(cameraDeviceBean);
    }
}
