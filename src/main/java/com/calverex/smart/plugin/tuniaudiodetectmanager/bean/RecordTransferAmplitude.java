/*
 * Device id with one double amplitude value, defaulting to 0.0.
 */
package com.calverex.smart.plugin.tuniaudiodetectmanager.bean;

public class RecordTransferAmplitude {
    public String deviceId;
    public double amplitude;
}
