/*
 * Primitive recordTransferId and from fields, so unset values default to zero.
 */
package com.calverex.smart.plugin.tuniaudiodetectmanager.bean;

public class GetRecordTransferSummaryResultParams {
    public long recordTransferId;
    public int from;
}
