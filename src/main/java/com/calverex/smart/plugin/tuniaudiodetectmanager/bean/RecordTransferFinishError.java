/*
 * Same three fields as RecordFinishError: device id, int code and message.
 */
package com.calverex.smart.plugin.tuniaudiodetectmanager.bean;

public class RecordTransferFinishError {
    public String deviceId;
    public int code;
    public String message;
}
