package com.calverex.smart.homearmed.camera.bean;

/**
 * One camera tile of the armed home page.
 */
public class HomeCameraBean {
    private DeviceWrapperBean deviceWrapperBean;

    public DeviceWrapperBean getDeviceWrapperBean() {
        return deviceWrapperBean;
    }

    public void setDeviceWrapperBean(DeviceWrapperBean deviceWrapperBean) {
        this.deviceWrapperBean = deviceWrapperBean;
    }
}
