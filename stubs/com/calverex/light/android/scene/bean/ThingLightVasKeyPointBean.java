// Stand-in for the maker's lighting SDK: a value-added service point bound to a device or group.
package com.calverex.light.android.scene.bean;

public class ThingLightVasKeyPointBean {
    private String bizId;

    public String getBizId() {
        return bizId;
    }

    public void setBizId(String bizId) {
        this.bizId = bizId;
    }
}
