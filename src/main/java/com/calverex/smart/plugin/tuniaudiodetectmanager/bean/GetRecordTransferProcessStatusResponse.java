/*
 * Response of getRecordTransferProcessStatus: file ids split into success and fail lists for the
 * plain, summary and translate outcomes.
 */
package com.calverex.smart.plugin.tuniaudiodetectmanager.bean;

import java.util.List;

public class GetRecordTransferProcessStatusResponse {
    public List<Long> success;
    public List<Long> fail;
    public List<Long> summarySuccess;
    public List<Long> summaryFail;
    public List<Long> translateSuccess;
    public List<Long> translateFail;
}
