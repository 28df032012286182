/*
 * Deprecated operator that pairs the code string "DpFPS" with the FPS notify action. It converts
 * FPSMode values into their data-point string.
 */
package com.calverex.smart.camera.devicecontrol.operate.dp;

import com.calverex.smart.camera.devicecontrol.mode.FPSMode;
import com.calverex.smart.camera.devicecontrol.operate.EnumDpOperator;
import com.calverex.smart.camera.utils.event.model.CameraNotifyModel;

@Deprecated
public class DpFPS extends EnumDpOperator {
    /**
     * The constructor is protected and passes null as the device bean, so only subclasses or code
     * in this package can create an instance.
     */
    protected DpFPS() {
        super(null);
    }

    @Override
    public String getDpCode() {
        return "DpFPS";
    }

    @Override
    public CameraNotifyModel.ACTION getAction() {
        return CameraNotifyModel.ACTION.FPS;
    }

    @Override
    public String toDpValue(Object value) {
        // Anything other than an FPSMode, null included, throws a RuntimeException that wraps a
        // Throwable, rather than returning a value.
        if (!(value instanceof FPSMode)) {
            throw new RuntimeException(new Throwable("segment fault."));
        }
        return ((FPSMode) value).getDpValue();
    }
}
