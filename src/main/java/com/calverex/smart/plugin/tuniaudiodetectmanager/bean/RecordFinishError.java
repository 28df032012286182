/*
 * Device id, an int code defaulting to 0, and a message string.
 */
package com.calverex.smart.plugin.tuniaudiodetectmanager.bean;

public class RecordFinishError {
    public String deviceId;
    public int code;
    public String message;
}
