/*
 * Payload of onFileListUpdateStatusEvent; errorCode is boxed and may be null.
 */
package com.calverex.smart.plugin.tuniaudiodetectmanager.bean;

public class FileListUpdateStatus {
    public int status;
    public Integer errorCode;
}
