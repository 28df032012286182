package com.calverex.smart.camera.devicecontrol.mode;

/**
 * Doorbell chime type; the dp value is what chime_settings takes.
 */
public enum ChimeMode {
    MECHANICAL("0"),
    DIGITAL("1"),
    NONE("2");

    private final String dpValue;

    ChimeMode(String dpValue) {
        this.dpValue = dpValue;
    }

    public String getDpValue() {
        return dpValue;
    }
}
