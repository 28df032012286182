/*
 * Filter for countFiles; all five fields are Strings, including deviceId and directoryId.
 */
package com.calverex.smart.plugin.tuniaudiodetectmanager.bean;

public class CountFilesParams {
    public String deviceId;
    public String directoryId;
    public String recordType;
    public String remove;
    public String source;
}
