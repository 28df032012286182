package com.calverex.smart.camera.devicecontrol.mode;

/**
 * Sound detection sensitivity; the dp value is what decibel_sensitivity takes.
 */
public enum SoundSensitivityMode {
    LOW("0"),
    HIGH("1");

    private final String dpValue;

    SoundSensitivityMode(String dpValue) {
        this.dpValue = dpValue;
    }

    public String getDpValue() {
        return dpValue;
    }
}
