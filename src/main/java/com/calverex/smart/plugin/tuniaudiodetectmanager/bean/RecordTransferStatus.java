/*
 * Same shape as RecordStatus: a device id and an int state.
 */
package com.calverex.smart.plugin.tuniaudiodetectmanager.bean;

public class RecordTransferStatus {
    public String deviceId;
    public int state;
}
