/*
 * Wraps one RecordTransferTask reference, null until set.
 */
package com.calverex.smart.plugin.tuniaudiodetectmanager.bean;

public class RecordTransferTaskResponse {
    public RecordTransferTask task;
}
