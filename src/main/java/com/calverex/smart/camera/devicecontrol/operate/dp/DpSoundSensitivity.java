/*
 * Maps the "decibel_sensitivity" data point to the SOUND_SENSITIVITY action and builds its
 * outgoing command string from a SoundSensitivityMode.
 */
package com.calverex.smart.camera.devicecontrol.operate.dp;

import com.calverex.smart.camera.devicecontrol.mode.SoundSensitivityMode;
import com.calverex.smart.camera.devicecontrol.operate.dp.bean.CameraDeviceBean;
import com.calverex.smart.camera.utils.event.model.CameraNotifyModel;

public class DpSoundSensitivity extends BaseDpOperator {

    public DpSoundSensitivity(CameraDeviceBean operateBean) {
        super(operateBean);
    }

    @Override
    public String getDpCode() {
        return "decibel_sensitivity";
    }

    @Override
    public CameraNotifyModel.ACTION getAction() {
        return CameraNotifyModel.ACTION.SOUND_SENSITIVITY;
    }

    @Override
    public String getDpString(Object value) {
        if (value instanceof SoundSensitivityMode) {
            return operateBean.getDps(((SoundSensitivityMode) value).getDpValue());
        }
        return "";
    }

    @Override
    public CameraNotifyModel.SUB_ACTION getSubAction() {
        return super.getSubAction();
    }
}
