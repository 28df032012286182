package com.calverex.smart.camera.devicecontrol.mode;

/**
 * Whether the doorbell ring exists; the dp value is what doorbell_ring_exist takes.
 */
public enum DoorBellRingMode {
    NOT_EXIST("0"),
    EXIST("1");

    private final String dpValue;

    DoorBellRingMode(String dpValue) {
        this.dpValue = dpValue;
    }

    public String getDpValue() {
        return dpValue;
    }
}
