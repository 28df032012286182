/*
 * A primitive fileId with a ttsPath string, which may be null.
 */
package com.calverex.smart.plugin.tuniaudiodetectmanager.bean;

public class TextTranslateTtsComplete {
    public long fileId;
    public String ttsPath;
}
