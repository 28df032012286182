/*
 * Holds a single device id string and nothing else.
 */
package com.calverex.smart.plugin.tuniaudiodetectmanager.bean;

public class PauseRecordTransferParams {
    public String deviceId;
}
