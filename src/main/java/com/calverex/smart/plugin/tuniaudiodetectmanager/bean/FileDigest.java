/*
 * Holds one file's id, name, type, progress, time stamp and fileDuring value.
 */
package com.calverex.smart.plugin.tuniaudiodetectmanager.bean;

public class FileDigest {
    public long fileId;
    public String fileName;
    public int fileType;
    public double progress;
    public long timeStamp;
    public long fileDuring;
}
