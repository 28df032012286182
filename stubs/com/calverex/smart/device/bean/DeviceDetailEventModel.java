// Stand-in for the maker's device detail API: the event telling the device detail page what changed.
package com.calverex.smart.device.bean;

public class DeviceDetailEventModel {
    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
