/*
 * Holds one DeviceBean for a grid tile, fixed at construction; MultiCameraHelper treats a null one
 * as no device.
 */
package com.calverex.smart.ipc.camera.multi.camera.bean;

import com.calverex.smart.sdk.bean.DeviceBean;

/**
 * One camera of the multi-camera grid.
 */
public class MultiCameraBean {
    private final DeviceBean deviceBean;

    public MultiCameraBean(DeviceBean deviceBean) {
        this.deviceBean = deviceBean;
    }

    public DeviceBean getDeviceBean() {
        return deviceBean;
    }
}
