package com.calverex.smart.camera.devicecontrol.mode;

/**
 * Infrared night vision; the dp value is what basic_nightvision takes.
 */
public enum NightStatusMode {
    AUTO("0"),
    CLOSE("1"),
    OPEN("2");

    private final String dpValue;

    NightStatusMode(String dpValue) {
        this.dpValue = dpValue;
    }

    public String getDpValue() {
        return dpValue;
    }
}
