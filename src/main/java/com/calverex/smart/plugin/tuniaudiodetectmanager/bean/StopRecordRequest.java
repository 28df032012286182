/*
 * Holds the device id string and no other fields.
 */
package com.calverex.smart.plugin.tuniaudiodetectmanager.bean;

public class StopRecordRequest {
    public String deviceId;
}
