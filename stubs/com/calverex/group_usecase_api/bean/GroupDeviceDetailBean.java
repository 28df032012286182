// Stand-in for the maker's group use case API: a device offered for a group, and whether it is in it.
package com.calverex.group_usecase_api.bean;

import com.calverex.smart.sdk.bean.DeviceBean;

public class GroupDeviceDetailBean {
    private final DeviceBean deviceBean;
    private boolean checked;

    public GroupDeviceDetailBean(DeviceBean deviceBean, boolean checked) {
        this.deviceBean = deviceBean;
        this.checked = checked;
    }

    public DeviceBean getDeviceBean() {
        return deviceBean;
    }

    public boolean isOnline() {
        return Boolean.TRUE.equals(deviceBean.getIsOnline()) || Boolean.TRUE.equals(deviceBean.getIsLocalOnline());
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
