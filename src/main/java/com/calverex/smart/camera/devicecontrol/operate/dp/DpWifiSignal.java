/*
 * Deprecated operator whose data-point code is the literal string DpWifiSignal, the class's own
 * simple name, reported as WIFI_SIGNAL; TransferWifiSignal reports the same action.
 */
package com.calverex.smart.camera.devicecontrol.operate.dp;

import com.calverex.smart.camera.devicecontrol.operate.dp.bean.CameraDeviceBean;
import com.calverex.smart.camera.utils.event.model.CameraNotifyModel;

@Deprecated
public class DpWifiSignal extends BaseDpOperator {

    @Override
    public String getDpCode() {
        return "DpWifiSignal";
    }

    @Override
    public CameraNotifyModel.ACTION getAction() {
        return CameraNotifyModel.ACTION.WIFI_SIGNAL;
    }

    public DpWifiSignal(CameraDeviceBean cameraDeviceBean) {
        super(cameraDeviceBean);
    }
}
