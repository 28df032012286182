package com.calverex.smart.outdoor.enums;

/**
 * The values the device's hid_bind data point takes.
 */
public enum HidBindStatus {
    BIND("bind"),
    UNBIND("unbind");

    private final String status;

    HidBindStatus(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }
}
