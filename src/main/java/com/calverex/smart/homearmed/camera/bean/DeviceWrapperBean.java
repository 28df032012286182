package com.calverex.smart.homearmed.camera.bean;

import com.calverex.smart.sdk.bean.DeviceBean;

/**
 * A camera of the home page with whether its picture is playing.
 */
public class DeviceWrapperBean {
    private DeviceBean deviceBean;
    private boolean play;

    public DeviceWrapperBean(DeviceBean deviceBean) {
        this.deviceBean = deviceBean;
    }

    public DeviceBean getDeviceBean() {
        return deviceBean;
    }

    public boolean isPlay() {
        return play;
    }

    public void setPlay(boolean play) {
        this.play = play;
    }
}
