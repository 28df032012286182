/*
 * Holds the five string fields of an enhanced pairing code's action data. The getters and setters
 * do no checking, so any field may be null.
 */
package com.calverex.smart.activator.scan.qrcode.bean;

/**
 * Action data of an enhanced pairing code: the product, the device and how to reach it.
 */
public class EnhanceQrcodeBean {
    private String pid;
    private String uuid;
    private String pin;
    /**
     * Kept as a string; nothing here parses it or orders by it.
     */
    private String priority;
    private String hotspotName;

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getPin() {
        return pin;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }

    public String getPriority() {
        return priority;
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }

    public String getHotspotName() {
        return hotspotName;
    }

    public void setHotspotName(String hotspotName) {
        this.hotspotName = hotspotName;
    }

    @Override
    public String toString() {
        // Lists every field by name, and null fields print as "null".
        return "EnhanceQrcodeBean{" + "pid=" + pid + ", " + "uuid=" + uuid + ", " + "pin=" + pin + ", " + "priority=" + priority + ", " + "hotspotName=" + hotspotName + "}";
    }
}
