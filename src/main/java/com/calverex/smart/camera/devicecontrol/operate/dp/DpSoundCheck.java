/*
 * Maps the "decibel_switch" data point to the SOUND_SWITCH notify action; reading, sending and
 * event dispatch are inherited unchanged from BaseDpOperator.
 */
package com.calverex.smart.camera.devicecontrol.operate.dp;

import com.calverex.smart.camera.devicecontrol.operate.dp.bean.CameraDeviceBean;
import com.calverex.smart.camera.utils.event.model.CameraNotifyModel;

public class DpSoundCheck extends BaseDpOperator {

    public DpSoundCheck(CameraDeviceBean operateBean) {
        super(operateBean);
    }

    @Override
    public String getDpCode() {
        return "decibel_switch";
    }

    @Override
    public CameraNotifyModel.ACTION getAction() {
        return CameraNotifyModel.ACTION.SOUND_SWITCH;
    }
}
