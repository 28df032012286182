/*
 * Holds the state of one device or group card in the home list as plain mutable fields, each with
 * a getter and setter that neither check nor copy. Other parts of the list read it: the default
 * room filter picks the device or group id out of id according to the group flag, and the default
 * card converter uses title, icon URL, the group flag and online. Every field starts null, false
 * or zero except online, which starts true.
 */
package com.calverex.smart.device.list.api.bean.ui;

import java.util.List;

/**
 * A device or group card of the home list.
 */
public class HomeItemUIBean implements IHomeUIItem {

    /**
     * ConfigUtil reads the device id out of it, or the group id when group is set, so the id's
     * form must match that flag.
     */
    private String id;
    private String title;
    private String iconUrl;
    private int defaultIconRes;
    private String roomName;
    /**
     * When true, the default converter hides the offline mark regardless of online.
     */
    private boolean group;
    private boolean showAllSubItems;
    private boolean GHADev;
    private boolean share;
    private boolean hide;
    /**
     * Starts true, so a device card whose state was never set shows as online.
     */
    private boolean online = true;
    private boolean updating;
    private String nameTrailingIconUrl;
    private String nameTrailingIconRouteUrl;
    /**
     * Stored as given: the setter keeps the caller's list and the getter returns that same list,
     * null until set, so later changes to it show here.
     */
    private List<Object> deviceUiBeanList;
    private List<Object> sensorUIBeanList;
    private SceneRecommendUIBean sceneRecommendUIBean;
    private DeviceCardHint deviceCardHint;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    /**
     * A null title is shown as an empty name by the default converter.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public int getDefaultIconRes() {
        return defaultIconRes;
    }

    public void setDefaultIconRes(int defaultIconRes) {
        this.defaultIconRes = defaultIconRes;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public boolean isGroup() {
        return group;
    }

    public void setGroup(boolean group) {
        this.group = group;
    }

    public boolean isShowAllSubItems() {
        return showAllSubItems;
    }

    public void setShowAllSubItems(boolean showAllSubItems) {
        this.showAllSubItems = showAllSubItems;
    }

    public boolean isGHADev() {
        return GHADev;
    }

    public void setGHADev(boolean GHADev) {
        this.GHADev = GHADev;
    }

    public boolean isShare() {
        return share;
    }

    public void setShare(boolean share) {
        this.share = share;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public boolean isUpdating() {
        return updating;
    }

    public void setUpdating(boolean updating) {
        this.updating = updating;
    }

    public boolean isHide() {
        return hide;
    }

    public void setHide(boolean hide) {
        this.hide = hide;
    }

    public String getNameTrailingIconUrl() {
        return nameTrailingIconUrl;
    }

    public void setNameTrailingIconUrl(String nameTrailingIconUrl) {
        this.nameTrailingIconUrl = nameTrailingIconUrl;
    }

    public String getNameTrailingIconRouteUrl() {
        return nameTrailingIconRouteUrl;
    }

    public void setNameTrailingIconRouteUrl(String nameTrailingIconRouteUrl) {
        this.nameTrailingIconRouteUrl = nameTrailingIconRouteUrl;
    }

    public List<Object> getDeviceUiBeanList() {
        return deviceUiBeanList;
    }

    public void setDeviceUiBeanList(List<Object> deviceUiBeanList) {
        this.deviceUiBeanList = deviceUiBeanList;
    }

    public List<Object> getSensorUIBeanList() {
        return sensorUIBeanList;
    }

    public void setSensorUIBeanList(List<Object> sensorUIBeanList) {
        this.sensorUIBeanList = sensorUIBeanList;
    }

    public SceneRecommendUIBean getSceneRecommendUIBean() {
        return sceneRecommendUIBean;
    }

    public void setSceneRecommendUIBean(SceneRecommendUIBean sceneRecommendUIBean) {
        this.sceneRecommendUIBean = sceneRecommendUIBean;
    }

    public DeviceCardHint getDeviceCardHint() {
        return deviceCardHint;
    }

    public void setDeviceCardHint(DeviceCardHint deviceCardHint) {
        this.deviceCardHint = deviceCardHint;
    }
}
