/*
 * Operates the basic_anti_flicker enum data point and reports changes under the ANTI_FLICKER
 * action. The mode objects are translated to dp strings here.
 */
package com.calverex.smart.camera.devicecontrol.operate.dp;

import com.calverex.smart.camera.devicecontrol.mode.AntiFlickerMode;
import com.calverex.smart.camera.devicecontrol.operate.EnumDpOperator;
import com.calverex.smart.camera.devicecontrol.operate.dp.bean.CameraDeviceBean;
import com.calverex.smart.camera.utils.event.model.CameraNotifyModel;

public class DpAntiFlicker extends EnumDpOperator {

    public DpAntiFlicker(CameraDeviceBean device) {
        super(device);
    }

    @Override
    public String getDpCode() {
        return "basic_anti_flicker";
    }

    @Override
    public CameraNotifyModel.ACTION getAction() {
        return CameraNotifyModel.ACTION.ANTI_FLICKER;
    }

    /**
     * Accepts only an AntiFlickerMode. Any other type, including null, fails the instanceof check
     * and throws a RuntimeException, so callers must pass the mode object rather than a raw
     * string.
     */
    @Override
    public String toDpValue(Object mode) {
        if (!(mode instanceof AntiFlickerMode)) {
            throw new RuntimeException(new Throwable("segment fault."));
        }

        return ((AntiFlickerMode) mode).getDpValue();
    }
}
