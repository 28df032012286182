/*
 * Keeps light scenes in memory in one process-wide instance, per home id and then per room id
 * text, with public methods locking on that instance. Every lookup first runs loadHome, which
 * rebuilds the room map from the SDK's home data and carries over the scene beans of rooms still
 * present, so a room that leaves the home drops its scenes. Scenes are matched by code or id
 * across the general list, the on and off slots and the dimming list, and saveScene and
 * removeScene clear every place a matched scene sits. Listener-based methods do their lookup under
 * the lock and call back after releasing it.
 */
package com.calverex.smart.light.scene.core.data;

import com.calverex.light.android.callback.IThingLightResultCallback;
import com.calverex.light.android.scene.bean.ThingLightSceneActionBean;
import com.calverex.smart.android.device.bean.SchemaBean;
import com.calverex.smart.api.MicroContext;
import com.calverex.smart.home.sdk.ThingHomeSdk;
import com.calverex.smart.home.sdk.bean.HomeBean;
import com.calverex.smart.home.sdk.bean.RoomBean;
import com.calverex.smart.home.sdk.bean.RoomInfoBean;
import com.calverex.smart.homepage.light.room.dpc.plugin.LightRoomDataSource;
import com.calverex.smart.light.scene.api.bean.LightSceneDetailBean;
import com.calverex.smart.light.scene.api.bean.LightSceneRoomBean;
import com.calverex.smart.light.scene.api.utils.LightSceneUtil;
import com.calverex.smart.light.scene.home.R;
import com.calverex.smart.sdk.bean.DeviceBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The light scenes of the current home, room by room. The rooms come from the home's data; the
 * scenes are the ones the app creates here and changes on their pages.
 */
public final class LightSceneDataManager {

    public interface SceneDataListener<T> {
        void onSuccess(T result);

        void onFailure(String errorCode, String errorMessage);
    }

    /**
     * A device counts as a switchable light only if its schema has this code, and each all-on or
     * all-off action sets it to true or false.
     */
    public static final String SWITCH_DP = "switch_led";
    static final int SCENE_TYPE_ON = 1;
    static final int SCENE_TYPE_OFF = 2;

    private static final LightSceneDataManager INSTANCE = new LightSceneDataManager();

    /**
     * Home id, then room id text, then that room's scenes; the inner maps are LinkedHashMaps so
     * rooms keep the SDK's order, and this map is only touched under the instance lock.
     */
    private final Map<Long, Map<String, LightSceneRoomBean>> homes = new HashMap<>();

    private LightSceneDataManager() {
    }

    public static LightSceneDataManager getInstance() {
        return INSTANCE;
    }

    /**
     * Follows the rooms of [homeId] as the home data holds them now, keeping each room's scenes.
     */
    public synchronized Map<String, LightSceneRoomBean> loadHome(long homeId) {
        // Earlier room beans are reused so scenes already filed under a room survive the reload.
        Map<String, LightSceneRoomBean> old = homes.get(homeId);
        Map<String, LightSceneRoomBean> rooms = new LinkedHashMap<>();
        // With no home or no room list in the SDK data, the stored map becomes empty and all
        // scenes held for that home are dropped.
        HomeBean home = ThingHomeSdk.getDataInstance().getHomeBean(homeId);
        if (home != null && home.getRooms() != null) {
            for (RoomBean room : home.getRooms()) {
                String key = String.valueOf(room.getRoomId());
                LightSceneRoomBean bean = old == null ? null : old.get(key);
                if (bean == null) {
                    bean = new LightSceneRoomBean();
                }
                // Refreshed even on a reused bean, so the room record always reflects the latest
                // home data.
                bean.setRoomBean(room);
                rooms.put(key, bean);
            }
        }
        // Replaces the whole map, so a room missing from the home data is dropped along with its
        // scenes.
        homes.put(homeId, rooms);
        return rooms;
    }

    public synchronized List<LightSceneRoomBean> getRoomSceneList() {
        // The list is a new copy, but the room beans in it are the same objects held here.
        return new ArrayList<>(loadHome(LightSceneUtil.getHomeId()).values());
    }

    public synchronized LightSceneRoomBean getRoomSceneBean(String roomId) {
        // Keys are the room id as decimal text, so room 42 is looked up as "42"; an unknown room
        // gives null.
        return loadHome(LightSceneUtil.getHomeId()).get(roomId);
    }

    /**
     * Creates the room's missing all-on and all-off scenes over the room's switchable lights.
     */
    public void createAllOnAllOffScenes(long homeId, long roomId, IThingLightResultCallback<Boolean> callback) {
        // The error is decided under the lock and the callback runs only after it is released.
        String error = null;
        synchronized (this) {
            LightSceneRoomBean room = loadHome(homeId).get(String.valueOf(roomId));
            List<DeviceBean> lights = room == null ? Collections.<DeviceBean>emptyList() : switchableLights(roomId);
            if (room == null) {
                error = "no room " + roomId + " in home " + homeId;
            } else if (lights.isEmpty()) {
                error = "no switchable light in room " + roomId;
            } else {
                // Only empty slots are filled, so a room with an on scene but no off scene gets
                // just a new off scene built from the lights found now.
                if (room.getOnBean() == null) {
                    room.setOnBean(switchScene(roomId, text(R.string.light_scene_switch_on), SCENE_TYPE_ON, true, lights));
                }
                if (room.getOffBean() == null) {
                    room.setOffBean(switchScene(roomId, text(R.string.light_scene_switch_off), SCENE_TYPE_OFF, false, lights));
                }
            }
        }
        // Both a missing room and a room with no switchable light report CREATE_FAILED; success
        // also covers the case where both scenes already existed.
        if (error != null) {
            callback.onFailure("CREATE_FAILED", error);
        } else {
            callback.onSuccess(true);
        }
    }

    public synchronized LightSceneDetailBean findScene(long homeId, String code) {
        return find(loadHome(homeId), code);
    }

    /**
     * Takes the scene [code] out of its room, wherever the room holds it.
     */
    public synchronized boolean removeScene(long homeId, String code) {
        // Because find runs after loadHome, a scene in a room that left the home is not found and
        // false is returned.
        LightSceneDetailBean scene = find(loadHome(homeId), code);
        if (scene == null) {
            return false;
        }
        // Every room is cleared, not only the one in parentRegionId, and the on and off slots are
        // compared by identity with the object find returned.
        for (LightSceneRoomBean room : homes.get(homeId).values()) {
            room.getSceneList().remove(scene);
            room.getDimmingSceneList().remove(scene);
            if (room.getOnBean() == scene) {
                room.setOnBean(null);
            }
            if (room.getOffBean() == scene) {
                room.setOffBean(null);
            }
        }
        return true;
    }

    /**
     * Puts [scene] in room [roomId]; a scene of the same code leaves the room that held it.
     */
    public synchronized boolean saveScene(long homeId, long roomId, LightSceneDetailBean scene) {
        Map<String, LightSceneRoomBean> rooms = loadHome(homeId);
        LightSceneRoomBean room = rooms.get(String.valueOf(roomId));
        if (room == null) {
            return false;
        }
        // The earlier scene is found by the new scene's code, matched against code or id; a null
        // code finds nothing, so nothing is removed.
        LightSceneDetailBean old = find(rooms, scene.getCode());
        if (old != null) {
            for (LightSceneRoomBean each : rooms.values()) {
                // An earlier scene sitting in the on or off slot leaves that slot, and the new
                // scene goes into the general list instead.
                each.getSceneList().remove(old);
                each.getDimmingSceneList().remove(old);
                if (each.getOnBean() == old) {
                    each.setOnBean(null);
                }
                if (each.getOffBean() == old) {
                    each.setOffBean(null);
                }
            }
        }
        // The target room overrides any parentRegionId the caller set.
        scene.setParentRegionId(String.valueOf(roomId));
        // Added after the removals, so a scene saved again ends up last in its room's list.
        room.getSceneList().add(scene);
        RoomInfoBean.SceneInRoom inRoom = new RoomInfoBean.SceneInRoom();
        inRoom.setRuleId(scene.getCode());
        inRoom.setRuleName(scene.getName());
        inRoom.setIcon(scene.getIcon());
        // The rule id handed to the room data source is the scene code, the same key find matches
        // on.
        LightRoomDataSource.putRoomScene(roomId, inRoom);
        return true;
    }

    public void getLightSceneDetailCloud(long homeId, String code, SceneDataListener<LightSceneDetailBean> listener) {
        LightSceneDetailBean detail;
        synchronized (this) {
            // Only the map held here is searched, after a loadHome; a code no room holds gets
            // SCENE_NOT_FOUND.
            detail = find(loadHome(homeId), code);
        }
        answer(detail, code, listener);
    }

    public void getLocalDetail(String sceneKey, SceneDataListener<LightSceneDetailBean> listener) {
        LightSceneDetailBean detail = null;
        synchronized (this) {
            // Every home loaded so far is searched, not only the current one, and the first match
            // in the HashMap's iteration order wins; a home never passed to loadHome is not
            // searched.
            for (Map<String, LightSceneRoomBean> rooms : homes.values()) {
                if (detail == null) {
                    detail = find(rooms, sceneKey);
                }
            }
        }
        answer(detail, sceneKey, listener);
    }

    private static void answer(LightSceneDetailBean detail, String key, SceneDataListener<LightSceneDetailBean> listener) {
        if (detail == null) {
            listener.onFailure("SCENE_NOT_FOUND", "no light scene " + key);
        } else {
            listener.onSuccess(detail);
        }
    }

    /**
     * Rooms are searched in map order, and within each room the general list, the on slot, the off
     * slot and then the dimming list. A key equal to any scene's id also matches, null slots are
     * skipped, and a null key matches nothing.
     */
    private static LightSceneDetailBean find(Map<String, LightSceneRoomBean> rooms, String key) {
        if (key == null) {
            return null;
        }
        for (LightSceneRoomBean room : rooms.values()) {
            // Copied so that adding the on and off beans does not change the room's own list.
            List<LightSceneDetailBean> all = new ArrayList<>(room.getSceneList());
            all.add(room.getOnBean());
            all.add(room.getOffBean());
            all.addAll(room.getDimmingSceneList());
            for (LightSceneDetailBean bean : all) {
                if (bean != null && (key.equals(bean.getCode()) || key.equals(bean.getId()))) {
                    return bean;
                }
            }
        }
        return null;
    }

    private static String text(int resId) {
        // Resolved from the app's resources at creation, so the generated scene names use the
        // locale current at that moment.
        return MicroContext.getApplication().getString(resId);
    }

    /**
     * A null device list or schema map counts as empty, and the break adds a device once even if
     * several schema entries match.
     */
    private static List<DeviceBean> switchableLights(long roomId) {
        List<DeviceBean> lights = new ArrayList<>();
        List<DeviceBean> devices = ThingHomeSdk.getDataInstance().getRoomDeviceList(roomId);
        for (DeviceBean device : devices == null ? Collections.<DeviceBean>emptyList() : devices) {
            for (SchemaBean schema : device.getSchemaMap() == null ? Collections.<SchemaBean>emptyList() : device.getSchemaMap().values()) {
                if (SWITCH_DP.equals(schema.getCode())) {
                    lights.add(device);
                    break;
                }
            }
        }
        return lights;
    }

    private static LightSceneDetailBean switchScene(long roomId, String name, int type, boolean on, List<DeviceBean> lights) {
        List<ThingLightSceneActionBean> actions = new ArrayList<>();
        for (DeviceBean light : lights) {
            ThingLightSceneActionBean action = new ThingLightSceneActionBean();
            action.setEntityId(light.getDevId());
            action.setEntityName(light.getName());
            // Each action targets a single device; LightSceneExecutor's group path is taken only
            // for the executor name lightGroup.
            action.setActionExecutor("dpIssue");
            Map<String, Object> dps = new HashMap<>();
            // All-on actions carry {switch_led: true} and all-off actions {switch_led: false}.
            dps.put(SWITCH_DP, on);
            action.setExecutorProperty(dps);
            actions.add(action);
        }
        LightSceneDetailBean bean = new LightSceneDetailBean();
        // A fresh random UUID serves as both code and id, so find locates the scene by either; no
        // icon or other display fields are set.
        bean.setCode(UUID.randomUUID().toString());
        bean.setId(bean.getCode());
        bean.setName(name);
        bean.setSceneType(type);
        bean.setParentRegionId(String.valueOf(roomId));
        bean.setActions(actions);
        return bean;
    }
}
