/*
 * Request for file: the long file id and a FileParamsExt, which may be null.
 */
package com.calverex.smart.plugin.tuniaudiodetectmanager.bean;

public class FileParams {
    public long fileId;
    public FileParamsExt ext;
}
