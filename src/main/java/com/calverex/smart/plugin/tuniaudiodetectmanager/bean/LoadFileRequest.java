/*
 * Device id with a primitive channel and sessionId that default to zero.
 */
package com.calverex.smart.plugin.tuniaudiodetectmanager.bean;

public class LoadFileRequest {
    public String deviceId;
    public int channel;
    public long sessionId;
}
