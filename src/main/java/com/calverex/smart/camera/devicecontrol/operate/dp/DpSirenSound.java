/*
 * Maps the "siren_sound" data point to the SIREN_SOUND action, as an EnumDpOperator that accepts
 * any value type.
 */
package com.calverex.smart.camera.devicecontrol.operate.dp;

import com.calverex.smart.camera.devicecontrol.operate.EnumDpOperator;
import com.calverex.smart.camera.devicecontrol.operate.dp.bean.CameraDeviceBean;
import com.calverex.smart.camera.utils.event.model.CameraNotifyModel;

public class DpSirenSound extends EnumDpOperator {

    public DpSirenSound(CameraDeviceBean operateBean) {
        super(operateBean);
    }


    @Override
    public String toDpValue(Object value) {
        return value.toString();
    }

    @Override
    public String getDpCode() {
        return "siren_sound";
    }

    @Override
    public CameraNotifyModel.ACTION getAction() {
        return CameraNotifyModel.ACTION.SIREN_SOUND;
    }
}
