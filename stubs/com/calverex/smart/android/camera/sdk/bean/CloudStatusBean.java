// Stand-in for the maker's camera SDK: the cloud storage state of a camera.
package com.calverex.smart.android.camera.sdk.bean;

public class CloudStatusBean {
    private int status;
    private String key;

    public int getStatus() { return status; }
    public void setStatus(int status) { this.status = status; }
    public String getKey() { return key; }
    public void setKey(String key) { this.key = key; }
}
