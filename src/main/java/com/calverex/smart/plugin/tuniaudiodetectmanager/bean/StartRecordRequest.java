/*
 * A device id plus the RecordTransferConfig to apply, which may be null.
 */
package com.calverex.smart.plugin.tuniaudiodetectmanager.bean;

public class StartRecordRequest {
    public String deviceId;
    public RecordTransferConfig config;
}
