// Stands in for the maker's home SDK request to preview a light scene on the home's lights.
package com.calverex.smart.home.sdk.bean.scene;

import com.calverex.light.android.scene.bean.ThingLightSceneActionBean;

import java.util.List;

public class LightingScenePreviewBean {
    private List<ThingLightSceneActionBean> actions;
    private String parentRegionId;
    private int type;

    public List<ThingLightSceneActionBean> getActions() {
        return actions;
    }

    public void setActions(List<ThingLightSceneActionBean> actions) {
        this.actions = actions;
    }

    public String getParentRegionId() {
        return parentRegionId;
    }

    public void setParentRegionId(String parentRegionId) {
        this.parentRegionId = parentRegionId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
