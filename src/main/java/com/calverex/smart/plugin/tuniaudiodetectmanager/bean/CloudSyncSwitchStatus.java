/*
 * Payload of onCloudSyncSwitchStatusEvent; enabled and modifyTime are boxed and may be null.
 */
package com.calverex.smart.plugin.tuniaudiodetectmanager.bean;

public class CloudSyncSwitchStatus {
    public Boolean enabled;
    public int syncType;
    public Long modifyTime;
}
