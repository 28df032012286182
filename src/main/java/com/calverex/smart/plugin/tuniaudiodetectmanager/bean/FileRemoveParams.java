/*
 * Request for removeFile: one long file id and an isDeleteAll flag.
 */
package com.calverex.smart.plugin.tuniaudiodetectmanager.bean;

public class FileRemoveParams {
    public long fileId;
    public boolean isDeleteAll;
}
