// Stand-in for the maker's lighting SDK: one action of a light scene.
package com.calverex.light.android.scene.bean;

import java.util.Map;

public class ThingLightSceneActionBean {

    private String entityId;
    private String entityName;
    private String actionExecutor;
    private Map<String, Object> executorProperty;
    private Map<String, Object> extraProperty;

    public String getEntityId() {
        return entityId;
    }

    public void setEntityId(String entityId) {
        this.entityId = entityId;
    }

    public String getEntityName() {
        return entityName;
    }

    public void setEntityName(String entityName) {
        this.entityName = entityName;
    }

    public String getActionExecutor() {
        return actionExecutor;
    }

    public void setActionExecutor(String actionExecutor) {
        this.actionExecutor = actionExecutor;
    }

    public Map<String, Object> getExecutorProperty() {
        return executorProperty;
    }

    public void setExecutorProperty(Map<String, Object> executorProperty) {
        this.executorProperty = executorProperty;
    }

    public Map<String, Object> getExtraProperty() {
        return extraProperty;
    }

    public void setExtraProperty(Map<String, Object> extraProperty) {
        this.extraProperty = extraProperty;
    }
}
