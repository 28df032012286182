/*
 * Single-field holder for a device id string, with no other state.
 */
package com.calverex.smart.plugin.tuniaudiodetectmanager.bean;

public class RecordTaskRequest {
    public String deviceId;
}
