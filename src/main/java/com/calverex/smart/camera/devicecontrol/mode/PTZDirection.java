package com.calverex.smart.camera.devicecontrol.mode;

/**
 * Pan and tilt moves; the dp value is what the ptz_control dp takes.
 */
public enum PTZDirection {
    UP("0"),
    RIGHT("2"),
    DOWN("4"),
    LEFT("6"),
    ROTATE("8"),
    CALIBRATING("9");

    private final String dpValue;

    PTZDirection(String dpValue) {
        this.dpValue = dpValue;
    }

    public String getDpValue() {
        return dpValue;
    }
}
