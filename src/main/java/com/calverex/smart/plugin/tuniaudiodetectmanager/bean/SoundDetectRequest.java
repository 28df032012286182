/*
 * Holds only a device id string, with no defaults or checks.
 */
package com.calverex.smart.plugin.tuniaudiodetectmanager.bean;

public class SoundDetectRequest {
    public String deviceId;
}
