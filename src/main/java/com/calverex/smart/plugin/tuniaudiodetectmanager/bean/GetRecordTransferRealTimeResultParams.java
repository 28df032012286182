/*
 * Request for getRecordTransferRealTimeResult; fileId and asrId are boxed and may be null.
 */
package com.calverex.smart.plugin.tuniaudiodetectmanager.bean;

public class GetRecordTransferRealTimeResultParams {
    public Long fileId;
    public String recordId;
    public Long asrId;
}
