// Stand-in for the scene list plug-in API's request to open a device's scenes.
package com.calverex.smart.scene.list.plug.api.home.bean;

public class DeviceScenesRouter {
    public String deviceId;
    public Long groupId;

    public DeviceScenesRouter(String deviceId, Long groupId) {
        this.deviceId = deviceId;
        this.groupId = groupId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public Long getGroupId() {
        return groupId;
    }
}
