/*
 * Maps the "onvif_ip_addr" data point to the ON_VIF_IP notify action; reading, sending and event
 * dispatch for it are all inherited unchanged from BaseDpOperator.
 */
package com.calverex.smart.camera.devicecontrol.operate.dp;

import com.calverex.smart.camera.devicecontrol.operate.dp.bean.CameraDeviceBean;
import com.calverex.smart.camera.utils.event.model.CameraNotifyModel;

public class DpOnvifIP extends BaseDpOperator {

    public DpOnvifIP(CameraDeviceBean operateBean) {
        super(operateBean);
    }

    @Override
    public String getDpCode() {
        return "onvif_ip_addr";
    }

    @Override
    public CameraNotifyModel.ACTION getAction() {
        return CameraNotifyModel.ACTION.ON_VIF_IP;
    }
}
