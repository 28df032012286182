/*
 * Entry with a long fileId and boxed transfer, summary and translate values that may each be null.
 */
package com.calverex.smart.plugin.tuniaudiodetectmanager.bean;

public class FileTransferState {
    public long fileId;
    public Integer transfer;
    public Integer summary;
    public Integer translate;
}
