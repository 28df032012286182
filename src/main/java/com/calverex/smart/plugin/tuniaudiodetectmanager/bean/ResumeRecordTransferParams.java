/*
 * Carries a single device id string, like PauseRecordTransferParams.
 */
package com.calverex.smart.plugin.tuniaudiodetectmanager.bean;

public class ResumeRecordTransferParams {
    public String deviceId;
}
