package com.calverex.smart.device.share.bean;

import com.calverex.smart.home.sdk.bean.SharedUserInfoBean;

/**
 * A member a device is shared with, with the device the share is for.
 */
public class SharedUserInfoExtBean extends SharedUserInfoBean {
    private String devId;

    public String getDevId() {
        return devId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }
}
