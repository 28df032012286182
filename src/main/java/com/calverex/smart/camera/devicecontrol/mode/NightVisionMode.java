package com.calverex.smart.camera.devicecontrol.mode;

/**
 * Night vision mode; the dp value is what nightvision_mode takes.
 */
public enum NightVisionMode {
    AUTO("auto"),
    IR_MODE("ir_mode"),
    COLOR_MODE("color_mode");

    private final String dpValue;

    NightVisionMode(String dpValue) {
        this.dpValue = dpValue;
    }

    public String getDpValue() {
        return dpValue;
    }
}
