/*
 * Holds a single device id string, with no other fields.
 */
package com.calverex.smart.plugin.tuniaudiodetectmanager.bean;

public class RecordTransferTaskParams {
    public String deviceId;
}
