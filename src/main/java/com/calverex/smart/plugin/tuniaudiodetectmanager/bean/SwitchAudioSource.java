/*
 * Device id with int recordType and audioSource, both defaulting to zero.
 */
package com.calverex.smart.plugin.tuniaudiodetectmanager.bean;

public class SwitchAudioSource {
    public String deviceId;
    public int recordType;
    public int audioSource;
}
