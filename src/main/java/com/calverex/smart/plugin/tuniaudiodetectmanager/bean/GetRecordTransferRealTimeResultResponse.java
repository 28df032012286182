/*
 * Response of getRecordTransferRealTimeResult, wrapping a list of RecordTransferRealTimeItem.
 */
package com.calverex.smart.plugin.tuniaudiodetectmanager.bean;

import java.util.List;

public class GetRecordTransferRealTimeResultResponse {
    public List<RecordTransferRealTimeItem> list;
}
