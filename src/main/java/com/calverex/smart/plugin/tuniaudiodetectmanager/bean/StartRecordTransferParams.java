/*
 * Same fields as StartRecordRequest: a device id and a RecordTransferConfig.
 */
package com.calverex.smart.plugin.tuniaudiodetectmanager.bean;

public class StartRecordTransferParams {
    public String deviceId;
    public RecordTransferConfig config;
}
