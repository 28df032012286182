// Stands in for the maker's device SDK record of a device offered for a group, and whether it is in it.
package com.calverex.smart.sdk.bean;

public class GroupDeviceBean {
    private DeviceBean deviceBean;
    private boolean checked;

    public DeviceBean getDeviceBean() {
        return deviceBean;
    }

    public void setDeviceBean(DeviceBean deviceBean) {
        this.deviceBean = deviceBean;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
