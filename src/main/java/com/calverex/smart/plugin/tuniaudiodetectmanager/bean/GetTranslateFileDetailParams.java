/*
 * A primitive fileId defaulting to 0, plus an amplitudeMaxCount kept as a string.
 */
package com.calverex.smart.plugin.tuniaudiodetectmanager.bean;

public class GetTranslateFileDetailParams {
    public long fileId;
    public String amplitudeMaxCount;
}
