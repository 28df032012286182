/*
 * Payload of onRecordTransferFileUploadEvent: a String file id and an int progress.
 */
package com.calverex.smart.plugin.tuniaudiodetectmanager.bean;

public class FileUploadProgress {
    public String fileId;
    public int progress;
}
