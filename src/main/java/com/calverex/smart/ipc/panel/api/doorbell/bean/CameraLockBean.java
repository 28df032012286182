package com.calverex.smart.ipc.panel.api.doorbell.bean;

/**
 * A door lock a doorbell camera can open, through the dp dpCode.
 */
public class CameraLockBean {
    private final String name;
    private final String dpCode;
    private final boolean unLock;

    public CameraLockBean(String name, String dpCode, boolean unLock) {
        this.name = name;
        this.dpCode = dpCode;
        this.unLock = unLock;
    }

    public String getName() { return name; }
    public String getDpCode() { return dpCode; }
    public boolean isUnLock() { return unLock; }
}
