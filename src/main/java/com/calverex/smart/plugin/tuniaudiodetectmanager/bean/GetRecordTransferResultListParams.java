/*
 * Nine public string query fields plus a nullable Integer pageSize, none checked here, so absent
 * values simply stay null.
 */
package com.calverex.smart.plugin.tuniaudiodetectmanager.bean;

public class GetRecordTransferResultListParams {
    public String deviceId;
    public String directoryId;
    public String recordType;
    public String transfer;
    public String source;
    public String remove;
    public String orderBy;
    public String asc;
    public String lastRecordTransferId;
    public Integer pageSize;
}
