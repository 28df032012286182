/*
 * Request for addFile. Its numeric fields are boxed, so they can be left null, and amplitudes is a
 * single String rather than the list that File uses.
 */
package com.calverex.smart.plugin.tuniaudiodetectmanager.bean;

public class FileCreateParams {
    public String deviceUniqueId;
    public String name;
    public Long recordTime;
    public Long duration;
    public Integer recordType;
    public Integer audioFormat;
    public String deviceId;
    public String fileName;
    public String wavFileName;
    public String amplitudes;
    public Integer status;
    public Integer source;
}
