package com.calverex.smart.camera.devicecontrol.mode;

/**
 * How a camera picture is flipped; the dp value is what the flip dp takes.
 */
public enum CameraFlipMode {
    CLOSE("0"),
    HORIZONTAL("1"),
    VERTICAL("2"),
    ROTATE90("3"),
    ROTATE180("4"),
    ROTATE270("5");

    private final String dpValue;

    CameraFlipMode(String dpValue) {
        this.dpValue = dpValue;
    }

    public String getDpValue() {
        return dpValue;
    }

    /** The mode named by value (its name, any case, or its dp value); CLOSE for anything else. */
    public static CameraFlipMode parse(String value) {
        if (value != null) {
            for (CameraFlipMode mode : values()) {
                if (mode.name().equalsIgnoreCase(value) || mode.dpValue.equals(value)) {
                    return mode;
                }
            }
        }
        return CLOSE;
    }
}
