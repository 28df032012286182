/*
 * Binds the "nightvision_mode" data point to the NIGHT_VISION_MODE action and converts
 * NightVisionMode values. It is separate from DpNightMode, which handles "basic_nightvision" with
 * NightStatusMode.
 */
package com.calverex.smart.camera.devicecontrol.operate.dp;

import com.calverex.smart.camera.devicecontrol.mode.NightVisionMode;
import com.calverex.smart.camera.devicecontrol.operate.EnumDpOperator;
import com.calverex.smart.camera.devicecontrol.operate.dp.bean.CameraDeviceBean;
import com.calverex.smart.camera.utils.event.model.CameraNotifyModel;

public class DpNightVisionMode extends EnumDpOperator {
    public DpNightVisionMode(CameraDeviceBean operateBean) {
        super(operateBean);
    }

    @Override
    public String getDpCode() {
        return "nightvision_mode";
    }

    @Override
    public CameraNotifyModel.ACTION getAction() {
        return CameraNotifyModel.ACTION.NIGHT_VISION_MODE;
    }

    @Override
    public String toDpValue(Object value) {
        // Only a NightVisionMode is accepted. A NightStatusMode meant for DpNightMode, or null,
        // throws a RuntimeException instead of producing a value.
        if (!(value instanceof NightVisionMode)) {
            throw new RuntimeException(new Throwable("segment fault."));
        }
        return ((NightVisionMode) value).getDpValue();
    }
}
