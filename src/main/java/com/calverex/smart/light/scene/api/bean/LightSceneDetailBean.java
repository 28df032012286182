/*
 * Mutable record of one light scene with no checks in any setter, so each field keeps Java's
 * default (null, 0 or false) until set. LightSceneDataManager finds a scene by matching a key
 * against either its id or its code, and files it under a room through parentRegionId. The
 * generated all-on and all-off scenes fill only code, id, name, sceneType, parentRegionId and
 * actions.
 */
package com.calverex.smart.light.scene.api.bean;

import com.calverex.light.android.scene.bean.ThingLightSceneActionBean;
import com.calverex.smart.scene.model.condition.SceneCondition;

import java.util.List;

/**
 * A light scene of a room: how it shows (icon, colour, brightness) and what it does (actions, conditions).
 */
public class LightSceneDetailBean {

    /**
     * LightSceneDataManager.find accepts a key equal to either this or code; generated switch
     * scenes set both to the same UUID.
     */
    private String id;
    /**
     * saveScene uses this to find and replace an earlier scene, and it is the rule id handed to
     * the room data source, so two scenes with one code cannot both stay in a home.
     */
    private String code;
    private String name;
    private String icon;
    private String clickIcon;
    private String background;
    private String displayColor;
    /**
     * Generated all-on scenes carry 1 and all-off scenes 2; an unset scene reads 0, which matches
     * neither.
     */
    private int sceneType;
    private int matchType;
    /**
     * Reads 0 when never set, since nothing here fills a default brightness.
     */
    private int brightPercent;
    private boolean brightVisible;
    private boolean presetOrNot;
    private int edgeCloudDataSyncStatus;
    private boolean scheduleBound;
    /**
     * Room id as decimal text; saveScene overwrites it with the room it files the scene under, so
     * a value set beforehand does not choose the room.
     */
    private String parentRegionId;
    /**
     * The list is stored as given, not copied, so later changes to the caller's list change this
     * scene too.
     */
    private List<ThingLightSceneActionBean> actions;
    private List<SceneCondition> conditions;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getClickIcon() {
        return clickIcon;
    }

    public void setClickIcon(String clickIcon) {
        this.clickIcon = clickIcon;
    }

    public String getBackground() {
        return background;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public String getDisplayColor() {
        return displayColor;
    }

    public void setDisplayColor(String displayColor) {
        this.displayColor = displayColor;
    }

    public int getSceneType() {
        return sceneType;
    }

    public void setSceneType(int sceneType) {
        this.sceneType = sceneType;
    }

    public int getMatchType() {
        return matchType;
    }

    public void setMatchType(int matchType) {
        this.matchType = matchType;
    }

    public int getBrightPercent() {
        return brightPercent;
    }

    public void setBrightPercent(int brightPercent) {
        this.brightPercent = brightPercent;
    }

    public boolean isBrightVisible() {
        return brightVisible;
    }

    public void setBrightVisible(boolean brightVisible) {
        this.brightVisible = brightVisible;
    }

    public boolean isPresetOrNot() {
        return presetOrNot;
    }

    public void setPresetOrNot(boolean presetOrNot) {
        this.presetOrNot = presetOrNot;
    }

    public int getEdgeCloudDataSyncStatus() {
        return edgeCloudDataSyncStatus;
    }

    public void setEdgeCloudDataSyncStatus(int edgeCloudDataSyncStatus) {
        this.edgeCloudDataSyncStatus = edgeCloudDataSyncStatus;
    }

    public String getParentRegionId() {
        return parentRegionId;
    }

    public void setParentRegionId(String parentRegionId) {
        this.parentRegionId = parentRegionId;
    }

    public List<ThingLightSceneActionBean> getActions() {
        return actions;
    }

    public void setActions(List<ThingLightSceneActionBean> actions) {
        this.actions = actions;
    }

    public List<SceneCondition> getConditions() {
        return conditions;
    }

    public void setConditions(List<SceneCondition> conditions) {
        this.conditions = conditions;
    }

    /** Whether a schedule runs this scene. */
    public boolean getScheduleBound() {
        // Named with a get prefix rather than is, unlike the other boolean accessors here.
        return scheduleBound;
    }

    public void setScheduleBound(boolean scheduleBound) {
        this.scheduleBound = scheduleBound;
    }
}
