/*
 * Carries a single public text string, with no logic or validation.
 */
package com.calverex.smart.plugin.tuniaudiodetectmanager.bean;

public class GetRecordTransferSummaryResultResponse {
    public String text;
}
