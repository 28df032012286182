package com.calverex.smart.device.list.api.bean.ui;

/**
 * A note a device card shows before the device's name, e.g. that the device is not activated yet.
 */
public class DeviceCardHint {

    private final String hint;

    public DeviceCardHint(String hint) {
        this.hint = hint;
    }

    public String getHint() {
        return hint;
    }
}
