package com.calverex.smart.camera.devicecontrol.mode;

/**
 * Video layout of a multi-lens camera; the dp value is what ipc_video_layout takes.
 */
public enum VideoLayoutMode {
    SINGLE("0"),
    DOUBLE("1");

    private final String dpValue;

    VideoLayoutMode(String dpValue) {
        this.dpValue = dpValue;
    }

    public String getDpValue() {
        return dpValue;
    }
}
