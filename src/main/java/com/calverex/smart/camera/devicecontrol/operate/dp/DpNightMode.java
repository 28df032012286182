/*
 * Binds the "basic_nightvision" data point to the IR_NIGHT_VISION_MODE action and converts
 * NightStatusMode values. It is distinct from DpNightVisionMode, which uses "nightvision_mode"
 * with NightVisionMode.
 */
package com.calverex.smart.camera.devicecontrol.operate.dp;

import com.calverex.smart.camera.devicecontrol.mode.NightStatusMode;
import com.calverex.smart.camera.devicecontrol.operate.EnumDpOperator;
import com.calverex.smart.camera.devicecontrol.operate.dp.bean.CameraDeviceBean;
import com.calverex.smart.camera.utils.event.model.CameraNotifyModel;

public class DpNightMode extends EnumDpOperator {

    public DpNightMode(CameraDeviceBean operateBean) {
        super(operateBean);
    }

    @Override
    public String getDpCode() {
        return "basic_nightvision";
    }

    @Override
    public CameraNotifyModel.ACTION getAction() {
        return CameraNotifyModel.ACTION.IR_NIGHT_VISION_MODE;
    }

    @Override
    public String toDpValue(Object value) {
        // Only a NightStatusMode is accepted. A NightVisionMode meant for the other night-vision
        // point, or null, throws a RuntimeException here.
        if (!(value instanceof NightStatusMode)) {
            throw new RuntimeException(new Throwable("segment fault."));
        }
        return ((NightStatusMode) value).getDpValue();
    }
}
