// Stand-in for the maker's lighting SDK: a device (bizType 0) or group (bizType 1) a scene is bound to.
package com.calverex.light.android.scene.bean;

public class ThingLightEntityBean {
    private Integer bizType;
    private String bizId;

    public Integer getBizType() {
        return bizType;
    }

    public void setBizType(Integer bizType) {
        this.bizType = bizType;
    }

    public String getBizId() {
        return bizId;
    }

    public void setBizId(String bizId) {
        this.bizId = bizId;
    }
}
