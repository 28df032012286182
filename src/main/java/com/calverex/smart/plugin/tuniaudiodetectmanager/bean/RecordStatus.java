/*
 * Device id with an int state that defaults to zero when unset.
 */
package com.calverex.smart.plugin.tuniaudiodetectmanager.bean;

public class RecordStatus {
    public String deviceId;
    public int state;
}
