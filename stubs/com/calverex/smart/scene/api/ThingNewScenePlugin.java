// Stand-in for the scene SDK's plugin: the cloud's scenes are an in-memory store per home that
// saving, editing, sorting and deleting fill and change; running a scene sends each action's data
// points to its device through the device stand-in and records the run in the home's run log.
package com.calverex.smart.scene.api;

import com.alibaba.fastjson.JSON;
import com.calverex.smart.home.sdk.ThingHomeDataManager;
import com.calverex.smart.scene.model.NormalScene;
import com.calverex.smart.scene.model.condition.LockDeviceMember;
import com.calverex.smart.scene.model.action.SceneAction;
import com.calverex.smart.scene.model.device.StandardSceneInfo;
import com.calverex.smart.scene.model.log.ExecuteLogDetail;
import com.calverex.smart.scene.model.log.ExecuteLogList;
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
        ISceneExecuteService, ISceneLogService {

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

    @Override
    public ISceneLogService logService() {
        return this;
    }

    /** Per home: each run (its event id, scene and time) and the actions it sent. */
    private static final Map<Long, List<ExecuteLogDetail>> RUNS = new HashMap<>();
    private static final Map<String, List<ExecuteLogDetail>> RUN_ACTIONS = new HashMap<>();
    private static final Map<Long, Long> LOGS_SEEN = new HashMap<>();
    private static final Map<String, String[]> GATEWAY_SCENES = new HashMap<>();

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
        long now = System.currentTimeMillis();
        String eventId = UUID.randomUUID().toString();
        List<ExecuteLogDetail> sent = new ArrayList<>();
        if (actions != null) {
            for (SceneAction action : actions) {
                if (action.getEntityId() != null && action.getExecutorProperty() != null) {
                    DeviceBean device = ThingHomeDataManager.getInstance().getDeviceBean(action.getEntityId());
                    boolean reached = device != null && (device.isCloudOnline() || Boolean.TRUE.equals(device.getIsLocalOnline()));
                    publishDps(action.getEntityId(), JSON.toJSONString(action.getExecutorProperty()), null);
                    sent.add(new ExecuteLogDetail(action.getId(), action.getEntityId(), action.getEntityName(),
                            reached ? 1 : 0, reached ? null : "device_offline", reached ? null : "device " + action.getEntityId() + " not reached", now));
                }
            }
        }
        synchronized (SCENES) {
            Long homeId = null;
            for (Map.Entry<Long, List<NormalScene>> e : SCENES.entrySet()) {
                if (e.getValue().contains(scene)) {
                    homeId = e.getKey();
                }
            }
            if (homeId != null) {
                List<ExecuteLogDetail> runs = RUNS.get(homeId);
                if (runs == null) {
                    runs = new ArrayList<>();
                    RUNS.put(homeId, runs);
                }
                runs.add(0, new ExecuteLogDetail(eventId, scene.getId(), scene.getName(), 1, null, null, now));
                RUN_ACTIONS.put(eventId, sent);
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
    public void batchExecuteDps(List<com.calverex.smart.sdk.bean.BatchExecutionDps> list, int mode) {
        for (com.calverex.smart.sdk.bean.BatchExecutionDps entry : list) {
            publishDps(entry.getDevId(), entry.getDps(), entry.getCallback());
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

    private static ExecuteLogList runsOf(long homeId, long startTime, long endTime, int size, Long lastRecordTime) {
        List<ExecuteLogDetail> page = new ArrayList<>();
        synchronized (SCENES) {
            LOGS_SEEN.put(homeId, System.currentTimeMillis());
            List<ExecuteLogDetail> runs = RUNS.get(homeId);
            if (runs != null) {
                for (ExecuteLogDetail run : runs) {
                    long t = run.getExecuteTime();
                    if (t >= startTime && t <= endTime && (lastRecordTime == null || t < lastRecordTime) && page.size() < size) {
                        page.add(run);
                    }
                }
            }
        }
        return new ExecuteLogList(page, page.size());
    }

    @Override
    public void fetchExecuteLogAll(long relationId, long startTime, long endTime, int size, String lastId,
                                   Long lastRecordTime, IResultCallback<ExecuteLogList> callback) {
        callback.onSuccess(runsOf(relationId, startTime, endTime, size, lastRecordTime));
    }

    @Override
    public void fetchSceneLogInfoAll(long relationId, long startTime, long endTime, int size, String lastId,
                                     Long lastRecordTime, String logType, IResultCallback<ExecuteLogList> callback) {
        callback.onSuccess(runsOf(relationId, startTime, endTime, size, lastRecordTime));
    }

    @Override
    public void fetchExecuteLogDetailList(long relationId, String eventId, long startTime, long endTime,
                                          long returnType, IResultCallback<List<ExecuteLogDetail>> callback) {
        List<ExecuteLogDetail> details;
        synchronized (SCENES) {
            details = RUN_ACTIONS.get(eventId);
        }
        if (details == null) {
            callback.onError("log_not_found", "no run " + eventId);
            return;
        }
        List<ExecuteLogDetail> result = new ArrayList<>();
        for (ExecuteLogDetail detail : details) {
            if (returnType == 0 || detail.getExecuteStatus() != 1) {
                result.add(detail);
            }
        }
        callback.onSuccess(result);
    }

    @Override
    public void checkNewSceneLog(long relationId, IResultCallback<Object> callback) {
        boolean fresh;
        synchronized (SCENES) {
            List<ExecuteLogDetail> runs = RUNS.get(relationId);
            Long seen = LOGS_SEEN.get(relationId);
            fresh = runs != null && !runs.isEmpty() && (seen == null || runs.get(0).getExecuteTime() > seen);
        }
        callback.onSuccess(fresh);
    }

    @Override
    public void getStandardSceneInfo(List<String> gwIds, IResultCallback<List<StandardSceneInfo>> callback) {
        List<StandardSceneInfo> infos = new ArrayList<>();
        synchronized (GATEWAY_SCENES) {
            for (String gwId : gwIds) {
                if (ThingHomeDataManager.getInstance().getDeviceBean(gwId) == null) {
                    continue;
                }
                String[] last = GATEWAY_SCENES.get(gwId);
                int sid = last == null ? 1 : Integer.parseInt(last[0]) + 1;
                String[] info = {String.valueOf(sid), "1", gwId};
                GATEWAY_SCENES.put(gwId, info);
                infos.add(new StandardSceneInfo(info));
            }
        }
        callback.onSuccess(infos);
    }
}
