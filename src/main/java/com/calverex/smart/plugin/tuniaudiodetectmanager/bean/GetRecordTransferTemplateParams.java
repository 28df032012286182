/*
 * Pairs a device id with a bizType string, both public and nullable.
 */
package com.calverex.smart.plugin.tuniaudiodetectmanager.bean;

public class GetRecordTransferTemplateParams {
    public String deviceId;
    public String bizType;
}
