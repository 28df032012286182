package com.calverex.smart.camera.devicecontrol.mode;

/**
 * Zoom steps; the dp value is what the zoom_control dp takes.
 */
public enum CameraFocus {
    SHRINK("0"),
    ENLARGE("1");

    private final String dpValue;

    CameraFocus(String dpValue) {
        this.dpValue = dpValue;
    }

    public String getDpValue() {
        return dpValue;
    }
}
