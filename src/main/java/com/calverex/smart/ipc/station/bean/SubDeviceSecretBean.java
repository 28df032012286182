/*
 * Pairs a device id with its secret key as plain mutable fields, each null until its setter runs.
 */
package com.calverex.smart.ipc.station.bean;

/** A device's storage secret key. */
public class SubDeviceSecretBean {
    private String deviceId;
    private String secretKey;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }
}
