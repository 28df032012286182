package com.calverex.smart.camera.devicecontrol.mode;

/**
 * Anti-flicker setting; the dp value is what basic_anti_flicker takes.
 */
public enum AntiFlickerMode {
    CLOSE("0"),
    HZ_50("1"),
    HZ_60("2");

    private final String dpValue;

    AntiFlickerMode(String dpValue) {
        this.dpValue = dpValue;
    }

    public String getDpValue() {
        return dpValue;
    }
}
