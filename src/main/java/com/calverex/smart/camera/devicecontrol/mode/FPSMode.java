/*
 * Two frame rate choices, each carrying the string value its dp takes.
 */
package com.calverex.smart.camera.devicecontrol.mode;

/**
 * Frame rate setting.
 */
public enum FPSMode {
    LOW("15"),
    HIGH("25");

    private final String dpValue;

    FPSMode(String dpValue) {
        this.dpValue = dpValue;
    }

    public String getDpValue() {
        return dpValue;
    }
}
