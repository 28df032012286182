package com.calverex.smart.camera.devicecontrol.mode;

/**
 * Doorbell ring tune; the dp value is what chime_ring_tune takes.
 */
public enum DoorBellRingSoundsMode {
    SOUND_1("1"),
    SOUND_2("2"),
    SOUND_3("3"),
    SOUND_4("4");

    private final String dpValue;

    DoorBellRingSoundsMode(String dpValue) {
        this.dpValue = dpValue;
    }

    public String getDpValue() {
        return dpValue;
    }
}
