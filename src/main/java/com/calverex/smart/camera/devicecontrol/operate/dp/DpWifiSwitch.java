/*
 * Binds the Wi-Fi switch data point, code ipc_wifi_switch, to the WIFI_SWITCH action, while value
 * handling and event sending are inherited unchanged from BaseDpOperator.
 */
package com.calverex.smart.camera.devicecontrol.operate.dp;

import com.calverex.smart.camera.devicecontrol.operate.dp.bean.CameraDeviceBean;
import com.calverex.smart.camera.utils.event.model.CameraNotifyModel;

public class DpWifiSwitch extends BaseDpOperator {
    @Override
    public String getDpCode() {
        return "ipc_wifi_switch";
    }

    @Override
    public CameraNotifyModel.ACTION getAction() {
        return CameraNotifyModel.ACTION.WIFI_SWITCH;
    }

    public DpWifiSwitch(CameraDeviceBean cameraDeviceBean) {
        super(cameraDeviceBean);
    }
}
