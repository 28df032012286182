// Stands in for the activator UI kit's record of a device found by a search.
package com.calverex.smart.activator.ui.kit.bean;

public class DeviceScanConfigBean {
    private final String deviceConfigId;
    private final String deviceConfigName;
    private final String deviceConfigIcon;

    public DeviceScanConfigBean(String deviceConfigId, String deviceConfigName, String deviceConfigIcon) {
        this.deviceConfigId = deviceConfigId;
        this.deviceConfigName = deviceConfigName;
        this.deviceConfigIcon = deviceConfigIcon;
    }

    public String getDeviceConfigId() {
        return deviceConfigId;
    }

    public String getDeviceConfigName() {
        return deviceConfigName;
    }

    public String getDeviceConfigIcon() {
        return deviceConfigIcon;
    }
}
