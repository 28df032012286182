// Stand-in for the maker's camera SDK: the cameras this host knows, held in memory. A camera is
// known once registered with its configuration JSON and current dps; the camera calls answer from
// this state, and with an error or nothing for a camera that is not registered.
package com.calverex.smart.android.camera.sdk;

import com.calverex.smart.android.camera.sdk.api.ICameraBuilder;
import com.calverex.smart.android.camera.sdk.api.ICameraConfigInfo;
import com.calverex.smart.android.camera.sdk.api.ICameraStatEvent;
import com.calverex.smart.android.camera.sdk.api.IThingIPCCore;
import com.calverex.smart.android.camera.sdk.api.IThingIPCPTZ;
import com.calverex.smart.android.common.utils.L;
import com.calverex.smart.camera.ipccamerasdk.p2p.ICameraP2P;
import com.calverex.smart.camera.middleware.p2p.IThingSmartCameraP2P;
import com.calverex.smart.ipc.messagecenter.bean.CameraMessageBean;
import com.calverex.smart.sdk.api.IResultCallback;
import com.calverex.smart.sdk.bean.DeviceBean;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class CameraStore implements IThingIPCCore {
    private final Map<String, Camera> cameras = new ConcurrentHashMap<>();
    /** With no statistics server, camera statistics go to the log. */
    private final ICameraStatEvent statEvent = (eventId, params) -> L.i("CameraStore", "camera log " + eventId + " " + params);
    private final ICameraBuilder builder = () -> statEvent;

    public void registerCamera(String devId, String configJson, Map<String, Object> dps) {
        Camera camera = new Camera(devId, configJson);
        if (dps != null) camera.dps.putAll(dps);
        cameras.put(devId, camera);
    }

    /** A registered camera's alarm (motion, sound, AI detection...): the cloud keeps it as a message. */
    public CameraMessageBean raiseAlarmEvent(String devId, String msgCode, String title, String content, int time,
                                             String picUrl, String videoUrl, String... aiTags) {
        if (!cameras.containsKey(devId)) return null;
        return CameraMessageStore.add(devId, msgCode, title, content, time, picUrl, videoUrl, aiTags);
    }

    /** An AI protection covering the camera detects something: the cloud keeps it in the protection's group. */
    public CameraMessageBean raiseAiProtectEvent(String groupId, String devId, String msgCode, String title, String content,
                                                 int time, String picUrl, String videoUrl) {
        if (!cameras.containsKey(devId)) return null;
        return CameraMessageStore.addToProtectGroup(groupId, devId, msgCode, title, content, time, picUrl, videoUrl);
    }

    public void removeCamera(String devId) {
        cameras.remove(devId);
        CloudCamera.forgetAIDetectConfig(devId);
    }

    public Object getDp(String devId, String dpCode) {
        Camera camera = cameras.get(devId);
        return camera == null ? null : camera.dps.get(dpCode);
    }

    @Override
    public ICameraBuilder getBuilderInstance() {
        return builder;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> IThingSmartCameraP2P<T> createCameraP2P(String devId) {
        return devId == null ? null : (IThingSmartCameraP2P<T>) new CameraP2P(devId, this);
    }

    public IThingIPCPTZ getPTZ(String devId) {
        Camera camera = cameras.get(devId);
        return camera == null ? null : camera;
    }

    @Override
    public ICameraConfigInfo getCameraConfig(String devId) {
        return devId == null ? null : cameras.get(devId);
    }

    @Override
    public <T> ICameraP2P<T> createP2PSession(String devId) {
        // This stub ignores devId, so the session learns its camera only when connect is called
        // with one; the SDK creates the session for the camera it is given.
        return new CameraP2PSession<>(this);
    }

    /** A session reaches a camera that is registered here and whose device is online. */
    boolean isReachable(String devId) {
        DeviceBean device = ThingIPCSdk.getHomeProxy().getDataInstance().getDeviceBean(devId);
        return devId != null && cameras.containsKey(devId) && device != null && Boolean.TRUE.equals(device.getIsOnline());
    }

    private final class Camera implements ICameraConfigInfo, IThingIPCPTZ {
        final String devId;
        final String raw;
        final JSONObject config;
        final Map<String, Object> dps = new ConcurrentHashMap<>();

        Camera(String devId, String raw) {
            this.devId = devId;
            this.raw = raw == null ? "" : raw;
            JSONObject parsed;
            try {
                parsed = new JSONObject(this.raw.isEmpty() ? "{}" : this.raw);
            } catch (JSONException e) {
                parsed = new JSONObject();
            }
            config = parsed;
        }

        @Override
        public String getRawDataJsonStr() {
            return raw;
        }

        @Override
        public int getDefaultDefinition() {
            return config.optInt("defaultDefinition", -1);
        }

        @Override
        public int getVideoNum() {
            return config.optInt("videoNum", -1);
        }

        @Override
        public boolean isSupportPickup() {
            return config.optBoolean("supportPickup", false);
        }

        @Override
        public boolean isSupportSpeaker() {
            return config.optBoolean("supportSpeaker", false);
        }

        @Override
        public void queryCameraConfig(String devId, OnGetCameraConfigListener listener) {
            Camera camera = cameras.get(devId);
            listener.onGetCameraConfig(camera != null && !camera.raw.isEmpty(), camera);
        }

        @Override
        public boolean querySupportByDPCode(String dpCode) {
            return dps.containsKey(dpCode);
        }

        @Override
        public <T> T getCurrentValue(String dpCode, Class<T> type) {
            Object value = dps.get(dpCode);
            return type.isInstance(value) ? type.cast(value) : null;
        }

        @Override
        public void publishDps(String dpCode, Object value, IResultCallback callback) {
            if (!cameras.containsKey(devId)) {
                if (callback != null) callback.onError("-1", "camera not registered: " + devId);
                return;
            }
            if (!dps.containsKey(dpCode)) {
                if (callback != null) callback.onError("-1", "dp not supported: " + dpCode);
                return;
            }
            dps.put(dpCode, value);
            if (callback != null) callback.onSuccess();
        }
    }
}
