/*
 * Request for getRecordTransferProcessStatus: a taskType, a device id and the file ids asked
 * about.
 */
package com.calverex.smart.plugin.tuniaudiodetectmanager.bean;

import java.util.List;

public class GetRecordTransferProcessStatusParams {
    public Integer taskType;
    public String deviceId;
    public List<Long> fileIds;
}
