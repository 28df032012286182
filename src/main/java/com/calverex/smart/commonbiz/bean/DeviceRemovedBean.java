/*
 * One entry to remove: a single id string names either a device or a group, as isGroup says, and
 * DeviceService converts it with the matching ConfigUtil method.
 */
package com.calverex.smart.commonbiz.bean;

public class DeviceRemovedBean {
    private boolean isGroup;
    private String devOrGroupId;

    public boolean isGroup() {
        return isGroup;
    }

    public void setGroup(boolean group) {
        isGroup = group;
    }

    public String getDevOrGroupId() {
        return devOrGroupId;
    }

    public void setDevOrGroupId(String devOrGroupId) {
        this.devOrGroupId = devOrGroupId;
    }
}
