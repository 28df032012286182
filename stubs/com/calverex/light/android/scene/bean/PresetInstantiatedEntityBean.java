// Stand-in for the maker's lighting SDK: a device or group that a preset template was instantiated on.
package com.calverex.light.android.scene.bean;

public class PresetInstantiatedEntityBean {

    private String entityId;

    public String getEntityId() {
        return entityId;
    }

    public void setEntityId(String entityId) {
        this.entityId = entityId;
    }
}
