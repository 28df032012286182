package com.calverex.smart.camera.devicecontrol.mode;

/**
 * Recording mode; the dp value is what record_mode and the aov modes take.
 */
public enum RecordMode {
    EVENT("1"),
    CONTINUOUS("2");

    private final String dpValue;

    RecordMode(String dpValue) {
        this.dpValue = dpValue;
    }

    public String getDpValue() {
        return dpValue;
    }
}
