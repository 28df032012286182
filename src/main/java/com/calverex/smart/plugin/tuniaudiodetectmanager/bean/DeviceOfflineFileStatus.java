/*
 * Returned by getDeviceOfflineFileStatus and sent by onOfflineFilesProgressEvent, with a long
 * session id.
 */
package com.calverex.smart.plugin.tuniaudiodetectmanager.bean;

public class DeviceOfflineFileStatus {
    public int status;
    public long sessionId;
    public OfflineFilesResponse response;
}
