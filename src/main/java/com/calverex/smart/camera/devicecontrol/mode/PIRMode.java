package com.calverex.smart.camera.devicecontrol.mode;

/**
 * Motion sensor sensitivity; the dp value is what the pir dp takes.
 */
public enum PIRMode {
    CLOSE("0"),
    LOW("1"),
    MIDDLE("2"),
    HIGH("3");

    private final String dpValue;

    PIRMode(String dpValue) {
        this.dpValue = dpValue;
    }

    public String getDpValue() {
        return dpValue;
    }
}
