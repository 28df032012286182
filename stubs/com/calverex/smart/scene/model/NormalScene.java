// Stand-in for the scene SDK's scene: a manual scene or an automation, its conditions and actions.
package com.calverex.smart.scene.model;

import com.calverex.smart.scene.model.action.SceneAction;
import com.calverex.smart.scene.model.condition.SceneCondition;
import com.calverex.smart.scene.model.constant.SceneType;

import java.util.List;

public class NormalScene {

    private String id;
    private String name;
    private String coverIcon;
    private String displayColor;
    private int outOfWork;
    private boolean enabled = true;
    private int panelType;
    private boolean boundForPanel;
    private int matchType;
    private Integer subMatchType;
    private List<String> roomIds;
    private List<SceneCondition> conditions;
    private List<SceneCondition> preConditions;
    private List<SceneAction> actions;
    private LinkageRule linkageRule;
    private boolean fullData;

    /**
     * A scene without conditions is run by hand; one with conditions is an automation.
     */
    public SceneType sceneType() {
        return conditions == null || conditions.isEmpty() ? SceneType.SCENE_TYPE_MANUAL : SceneType.SCENE_TYPE_AUTOMATION;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCoverIcon() {
        return coverIcon;
    }

    public void setCoverIcon(String coverIcon) {
        this.coverIcon = coverIcon;
    }

    public String getDisplayColor() {
        return displayColor;
    }

    public void setDisplayColor(String displayColor) {
        this.displayColor = displayColor;
    }

    /** Whether an automation runs when its conditions are met. */
    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public int getOutOfWork() {
        return outOfWork;
    }

    public void setOutOfWork(int outOfWork) {
        this.outOfWork = outOfWork;
    }

    public int getPanelType() {
        return panelType;
    }

    public void setPanelType(int panelType) {
        this.panelType = panelType;
    }

    public boolean isBoundForPanel() {
        return boundForPanel;
    }

    public void setBoundForPanel(boolean boundForPanel) {
        this.boundForPanel = boundForPanel;
    }

    public int getMatchType() {
        return matchType;
    }

    public void setMatchType(int matchType) {
        this.matchType = matchType;
    }

    public Integer getSubMatchType() {
        return subMatchType;
    }

    public void setSubMatchType(Integer subMatchType) {
        this.subMatchType = subMatchType;
    }

    public List<String> getRoomIds() {
        return roomIds;
    }

    public void setRoomIds(List<String> roomIds) {
        this.roomIds = roomIds;
    }

    public List<SceneCondition> getConditions() {
        return conditions;
    }

    public void setConditions(List<SceneCondition> conditions) {
        this.conditions = conditions;
    }

    public List<SceneCondition> getPreConditions() {
        return preConditions;
    }

    public void setPreConditions(List<SceneCondition> preConditions) {
        this.preConditions = preConditions;
    }

    public List<SceneAction> getActions() {
        return actions;
    }

    public void setActions(List<SceneAction> actions) {
        this.actions = actions;
    }

    /** Marks a scene that holds its whole detail, not only the list's summary. */
    public void setFullData(boolean fullData) {
        this.fullData = fullData;
    }

    public LinkageRule getLinkageRule() {
        return linkageRule;
    }

    public void setLinkageRule(LinkageRule linkageRule) {
        this.linkageRule = linkageRule;
    }

    /**
     * The rule the scene belongs to.
     */
    public static class LinkageRule {
        private String name;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
