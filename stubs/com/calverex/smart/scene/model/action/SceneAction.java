// Stand-in for the scene SDK's scene action: what a scene does to one entity.
package com.calverex.smart.scene.model.action;

import java.util.List;
import java.util.Map;

public class SceneAction {

    private String id;
    private String entityId;
    private String entityName;
    private String actionExecutor;
    private Map<String, Object> executorProperty;
    private Map<String, Object> extraProperty;
    private Map<String, List<String>> actionDisplayNew;
    private String[] standardSceneInfo;
    private String devIcon;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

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

    public Map<String, List<String>> getActionDisplayNew() {
        return actionDisplayNew;
    }

    public void setActionDisplayNew(Map<String, List<String>> actionDisplayNew) {
        this.actionDisplayNew = actionDisplayNew;
    }

    /**
     * The mesh scene ids of the action: scene id, group id and gateway id.
     */
    public String[] getStandardSceneInfo() {
        return standardSceneInfo;
    }

    public void setStandardSceneInfo(String[] standardSceneInfo) {
        this.standardSceneInfo = standardSceneInfo;
    }

    public boolean containStandardSceneInfo() {
        return standardSceneInfo != null && standardSceneInfo.length > 0;
    }

    /**
     * True when all three mesh scene ids are present.
     */
    public boolean validateStandardSceneInfo() {
        if (standardSceneInfo == null || standardSceneInfo.length < 3) {
            return false;
        }
        for (int i = 0; i < 3; i++) {
            if (standardSceneInfo[i] == null || standardSceneInfo[i].isEmpty()) {
                return false;
            }
        }
        return true;
    }

    public String getDevIcon() {
        return devIcon;
    }

    public void setDevIcon(String devIcon) {
        this.devIcon = devIcon;
    }
}
