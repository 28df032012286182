/*
 * Payload of onRecordAmplitudeUpdateEvent: a device id with a double amplitude value.
 */
package com.calverex.smart.plugin.tuniaudiodetectmanager.bean;

public class Amplitude {
    public String deviceId;
    public double amplitude;
}
