package com.calverex.smart.camera.devicecontrol.mode;

/**
 * Doorbell feedback choice; the dp value is what ipc_doorbell_fb takes.
 */
public enum DoorBellFeedbackMode {
    CLOSE("0"),
    ONE("1"),
    TWO("2"),
    THREE("3");

    private final String dpValue;

    DoorBellFeedbackMode(String dpValue) {
        this.dpValue = dpValue;
    }

    public String getDpValue() {
        return dpValue;
    }
}
