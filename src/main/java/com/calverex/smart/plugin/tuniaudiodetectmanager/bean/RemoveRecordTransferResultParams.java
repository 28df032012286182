/*
 * Carries one primitive recordTransferId, which defaults to 0 when unset.
 */
package com.calverex.smart.plugin.tuniaudiodetectmanager.bean;

public class RemoveRecordTransferResultParams {
    public long recordTransferId;
}
