/*
 * Holds one room's record and the scenes filed under it in three places: the general list, the
 * single on and off slots, and the dimming list. LightSceneDataManager keeps one bean per room,
 * reuses it across reloads, and searches all three places when matching a scene.
 */
package com.calverex.smart.light.scene.api.bean;

import com.calverex.smart.home.sdk.bean.RoomBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The light scenes of one room: its list, its all-on and all-off scenes, and its dimming scenes.
 */
public class LightSceneRoomBean {
    /**
     * Replaced on every loadHome with the SDK's current record for the room.
     */
    private RoomBean roomBean;
    /**
     * Starts empty rather than null, so saveScene can append and find can copy it without a null
     * check.
     */
    private List<LightSceneDetailBean> sceneList = new ArrayList<>();
    /**
     * Null until createAllOnAllOffScenes fills it; removing or replacing that scene sets it back
     * to null, so the next call builds a new one.
     */
    private LightSceneDetailBean onBean;
    private LightSceneDetailBean offBean;
    private List<LightSceneDetailBean> dimmingSceneList = new ArrayList<>();

    public RoomBean getRoomBean() {
        return roomBean;
    }

    public void setRoomBean(RoomBean roomBean) {
        this.roomBean = roomBean;
    }

    public List<LightSceneDetailBean> getSceneList() {
        return sceneList;
    }

    public void setSceneList(List<LightSceneDetailBean> sceneList) {
        this.sceneList = sceneList;
    }

    public LightSceneDetailBean getOnBean() {
        return onBean;
    }

    public void setOnBean(LightSceneDetailBean onBean) {
        this.onBean = onBean;
    }

    public LightSceneDetailBean getOffBean() {
        return offBean;
    }

    public void setOffBean(LightSceneDetailBean offBean) {
        this.offBean = offBean;
    }

    public List<LightSceneDetailBean> getDimmingSceneList() {
        return dimmingSceneList;
    }

    public void setDimmingSceneList(List<LightSceneDetailBean> dimmingSceneList) {
        this.dimmingSceneList = dimmingSceneList;
    }
}
