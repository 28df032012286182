/*
 * Holds a single device id string, the same shape as PauseRecordRequest.
 */
package com.calverex.smart.plugin.tuniaudiodetectmanager.bean;

public class ResumeRecordRequest {
    public String deviceId;
}
