/*
 * Same shape as the recognize variant: a recordTransferId and a text string.
 */
package com.calverex.smart.plugin.tuniaudiodetectmanager.bean;

public class SaveRecordTransferSummaryResultParams {
    public long recordTransferId;
    public String text;
}
