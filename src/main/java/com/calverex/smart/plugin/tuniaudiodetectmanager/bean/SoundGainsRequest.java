/*
 * Another single-field holder carrying just a device id string.
 */
package com.calverex.smart.plugin.tuniaudiodetectmanager.bean;

public class SoundGainsRequest {
    public String deviceId;
}
