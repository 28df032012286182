/*
 * Device id and an int recordChannel, the same field name RecordTransferConfig uses.
 */
package com.calverex.smart.plugin.tuniaudiodetectmanager.bean;

public class SwitchRecordChannelRequest {
    public String deviceId;
    public int recordChannel;
}
