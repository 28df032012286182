/*
 * Binds the "onvif_auth_method" data point to the ONVIF_AUTH_METHOD notify action. It converts
 * OnvifAuthenticationMode values into the string sent for that point.
 */
package com.calverex.smart.camera.devicecontrol.operate.dp;

import com.calverex.smart.camera.devicecontrol.mode.OnvifAuthenticationMode;
import com.calverex.smart.camera.devicecontrol.operate.EnumDpOperator;
import com.calverex.smart.camera.devicecontrol.operate.dp.bean.CameraDeviceBean;
import com.calverex.smart.camera.utils.event.model.CameraNotifyModel;

/**
 * Onvif鉴权
 */
public class DpOnvifAuthentication extends EnumDpOperator {
    public DpOnvifAuthentication(CameraDeviceBean operateBean) {
        super(operateBean);
    }

    @Override
    public String getDpCode() {
        return "onvif_auth_method";
    }

    @Override
    public CameraNotifyModel.ACTION getAction() {
        return CameraNotifyModel.ACTION.ONVIF_AUTH_METHOD;
    }

    @Override
    public String toDpValue(Object value) {
        // The value must be an OnvifAuthenticationMode. Null or any other type throws a
        // RuntimeException wrapping a Throwable, so a caller that passes a raw string fails at
        // once instead of sending it.
        if (!(value instanceof OnvifAuthenticationMode)) {
            throw new RuntimeException(new Throwable("segment fault."));
        }
        return ((OnvifAuthenticationMode) value).getDpValue();
    }
}
