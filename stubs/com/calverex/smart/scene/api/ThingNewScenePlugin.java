// Stand-in for the scene SDK's plugin: the cloud's scenes are an in-memory store per home that
// saving, editing, sorting and deleting fill and change; running a scene sends each action's data
// points to its device through the device stand-in.
package com.calverex.smart.scene.api;

import com.alibaba.fastjson.JSON;
import com.calverex.smart.home.sdk.ThingHomeDataManager;
import com.calverex.smart.scene.model.NormalScene;
import com.calverex.smart.scene.model.condition.LockDeviceMember;
import com.calverex.smart.scene.model.action.SceneAction;
import com.calverex.smart.sdk.ThingDevice;
import com.calverex.smart.sdk.bean.DeviceBean;
import com.calverex.smart.sdk.bean.GroupBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class ThingNewScenePlugin implements IThingNewScenePlugin, ISceneService, ISceneBasicService,
        ISceneExecuteService {

    @Override
    public ISceneService sceneServiceInstance() {
        return this;
    }

    @Override
    public ISceneBasicService basicService() {
        return this;
    }

    @Override
    public ISceneExecuteService executeService() {
        return this;
    }

    private static final Map<Long, List<NormalScene>> SCENES = new HashMap<>();

    private static List<NormalScene> scenesOf(long homeId) {
        List<NormalScene> scenes = SCENES.get(homeId);
        if (scenes == null) {
            scenes = new ArrayList<>();
            SCENES.put(homeId, scenes);
        }
        return scenes;
    }

    /** The scene with this id in any home, or null. */
    public static NormalScene findScene(String sceneId) {
        synchronized (SCENES) {
            for (List<NormalScene> scenes : SCENES.values()) {
                for (NormalScene scene : scenes) {
                    if (scene.getId() != null && scene.getId().equals(sceneId)) {
                        return scene;
                    }
                }
            }
        }
        return null;
    }

    @Override
    public void getSceneList(long homeId, IResultCallback<List<NormalScene>> callback) {
        List<NormalScene> scenes;
        synchronized (SCENES) {
            scenes = new ArrayList<>(scenesOf(homeId));
        }
        callback.onSuccess(scenes);
    }

    @Override
    public void fetchSceneDetail(long homeId, String sceneId, String ruleGenre, boolean fromCache,
                                 IResultCallback<NormalScene> callback) {
        synchronized (SCENES) {
            for (NormalScene scene : scenesOf(homeId)) {
                if (scene.getId() != null && scene.getId().equals(sceneId)) {
                    callback.onSuccess(scene);
                    return;
                }
            }
        }
        callback.onError("scene_not_found", "no scene " + sceneId + " in home " + homeId);
    }

    @Override
    public void saveScene(long homeId, NormalScene scene, IResultCallback<NormalScene> callback) {
        synchronized (SCENES) {
            if (scene.getId() == null) {
                scene.setId(UUID.randomUUID().toString());
            }
            List<NormalScene> scenes = scenesOf(homeId);
            for (int i = 0; i < scenes.size(); i++) {
                if (scene.getId().equals(scenes.get(i).getId())) {
                    scenes.set(i, scene);
                    callback.onSuccess(scene);
                    return;
                }
            }
            scenes.add(scene);
        }
        callback.onSuccess(scene);
    }

    @Override
    public void enableAutomation(long homeId, String sceneId, boolean enable, IResultCallback<Boolean> callback) {
        synchronized (SCENES) {
            for (NormalScene scene : scenesOf(homeId)) {
                if (scene.getId() != null && scene.getId().equals(sceneId)) {
                    scene.setEnabled(enable);
                    callback.onSuccess(true);
                    return;
                }
            }
        }
        callback.onError("scene_not_found", "no scene " + sceneId + " in home " + homeId);
    }

    @Override
    public void deleteScenes(long homeId, List<String> sceneIds, IResultCallback<Boolean> callback) {
        boolean removed = false;
        synchronized (SCENES) {
            Iterator<NormalScene> it = scenesOf(homeId).iterator();
            while (it.hasNext()) {
                if (sceneIds.contains(it.next().getId())) {
                    it.remove();
                    removed = true;
                }
            }
        }
        if (removed) {
            callback.onSuccess(true);
        } else {
            callback.onError("scene_not_found", "no scene " + sceneIds + " in home " + homeId);
        }
    }

    @Override
    public void sortScenes(long homeId, List<String> sceneIds, IResultCallback<Boolean> callback) {
        synchronized (SCENES) {
            List<NormalScene> scenes = scenesOf(homeId);
            List<NormalScene> sorted = new ArrayList<>();
            for (String id : sceneIds) {
                for (NormalScene scene : scenes) {
                    if (id.equals(scene.getId())) {
                        sorted.add(scene);
                    }
                }
            }
            for (NormalScene scene : scenes) {
                if (!sorted.contains(scene)) {
                    sorted.add(scene);
                }
            }
            scenes.clear();
            scenes.addAll(sorted);
        }
        callback.onSuccess(true);
    }

    @Override
    public void getLockDeviceMembers(String devId, IResultCallback<List<LockDeviceMember>> callback) {
        callback.onError("lock_unavailable", "no door lock " + devId + " to read members from");
    }

    @Override
    public void executeScene(NormalScene scene, com.calverex.smart.sdk.api.IResultCallback callback) {
        List<SceneAction> actions = scene.getActions();
        if (actions != null) {
            for (SceneAction action : actions) {
                if (action.getEntityId() != null && action.getExecutorProperty() != null) {
                    publishDps(action.getEntityId(), JSON.toJSONString(action.getExecutorProperty()), null);
                }
            }
        }
        if (callback != null) {
            callback.onSuccess();
        }
    }

    @Override
    public void publishDps(String devId, String dps, com.calverex.smart.sdk.api.IResultCallback callback) {
        new ThingDevice(devId).publishDps(dps, callback != null ? callback : new com.calverex.smart.sdk.api.IResultCallback() {
            @Override
            public void onError(String code, String error) {
            }

            @Override
            public void onSuccess() {
            }
        });
    }

    @Override
    public void publishGroupDps(long groupId, String dps, com.calverex.smart.sdk.api.IResultCallback callback) {
        GroupBean group = ThingHomeDataManager.getInstance().getGroupBean(groupId);
        if (group == null || group.getDeviceBeans() == null) {
            if (callback != null) {
                callback.onError("group_not_found", "no group " + groupId);
            }
            return;
        }
        for (DeviceBean device : group.getDeviceBeans()) {
            publishDps(device.getDevId(), dps, null);
        }
        if (callback != null) {
            callback.onSuccess();
        }
    }

    @Override
    public void meshGroupPublishDps(String meshId, String localId, String category, String dps,
                                    com.calverex.smart.sdk.api.IResultCallback callback) {
        callback.onError("mesh_unavailable", "no mesh gateway for " + meshId);
    }

    @Override
    public void sigMeshGroupPublishDps(String meshId, String localId, String category, String dps,
                                       com.calverex.smart.sdk.api.IResultCallback callback) {
        callback.onError("mesh_unavailable", "no mesh gateway for " + meshId);
    }
}
