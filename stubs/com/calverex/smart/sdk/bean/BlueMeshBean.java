// Stands in for the maker's SDK bean of a home's BLE mesh network.
package com.calverex.smart.sdk.bean;

public class BlueMeshBean {
    private String meshId;
    private long homeId;

    public String getMeshId() {
        return meshId;
    }

    public void setMeshId(String meshId) {
        this.meshId = meshId;
    }

    public long getHomeId() {
        return homeId;
    }

    public void setHomeId(long homeId) {
        this.homeId = homeId;
    }
}
