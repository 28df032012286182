/*
 * Carries a device id only, with no config like the start params have.
 */
package com.calverex.smart.plugin.tuniaudiodetectmanager.bean;

public class StopRecordTransferParams {
    public String deviceId;
}
