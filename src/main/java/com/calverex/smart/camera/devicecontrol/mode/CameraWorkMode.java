package com.calverex.smart.camera.devicecontrol.mode;

/**
 * Camera work mode; the dp value is what ipc_work_mode takes.
 */
public enum CameraWorkMode {
    POWER_SAVING("0"),
    PERFORMANCE("1");

    private final String dpValue;

    CameraWorkMode(String dpValue) {
        this.dpValue = dpValue;
    }

    public String getDpValue() {
        return dpValue;
    }
}
