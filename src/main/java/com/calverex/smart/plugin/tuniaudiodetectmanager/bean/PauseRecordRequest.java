/*
 * Carries only a device id string, with no other fields or checks.
 */
package com.calverex.smart.plugin.tuniaudiodetectmanager.bean;

public class PauseRecordRequest {
    public String deviceId;
}
