/*
 * Tracks one home page camera as a small state machine over flags. connect succeeds only for a
 * camera the camera store has a config for and whose device is online, and it counts sessions in
 * sessionId. isConnect re-checks those conditions each time it is read and drops the connection,
 * telling the listener, once either fails. startPreview goes through isConnect and setMute needs
 * the connected flag, while disconnect and the stop calls clear state unconditionally. Every
 * callback carries the current sessionId. The preview image comes from a MutliMonitor handed in
 * through generateView, which also supplies cover snapshots.
 */
package com.calverex.smart.homearmed.camera.proxy.bean;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.calverex.smart.android.camera.sdk.ThingIPCSdk;
import com.calverex.smart.camera.camerasdk.thingplayer.callback.OperationDelegateCallBack;
import com.calverex.smart.home.sdk.ThingHomeSdk;
import com.calverex.smart.homearmed.camera.bean.HomeCameraBean;
import com.calverex.smart.homearmed.camera.bean.HomeCameraPreviewStatus;
import com.calverex.smart.ipc.yuv.monitor.MutliMonitor;
import com.calverex.smart.sdk.bean.DeviceBean;

/**
 * One camera of the home page: its session, preview, sound, talk and recording state. The camera
 * is reached through the camera SDK; a camera the SDK does not know is not supported.
 */
public class HomeCameraManager {

    public interface ICameraListener {
        void receiveFrame();

        void onSessionStatusChanged(Object camera, int sessionId, int sessionStatus);
    }

    /**
     * Reported when the camera is unsupported, not connected, or when stopRecord finds nothing
     * recording.
     */
    private static final int ERROR_NOT_CONNECTED = -3;
    /**
     * Reported by connect and isConnect when the device is offline.
     */
    private static final int ERROR_OFFLINE = -105;

    private DeviceBean deviceBean;
    private HomeCameraBean homeCameraBean;
    private ICameraListener cameraListener;
    private MutliMonitor monitor;
    private boolean connected;
    private boolean previewing;
    private boolean talking;
    private boolean recording;
    /**
     * Starts at 1 and changes only through setMute while connected.
     */
    private int muteValue = 1;
    /**
     * Starts at 0 and grows by one on each successful connect, so after two connects callbacks
     * carry 2. A failed connect reports the previous value.
     */
    private int sessionId;
    private Bitmap coverImage;
    private HomeCameraPreviewStatus previewStatus = HomeCameraPreviewStatus.NONE;

    public DeviceBean getDeviceBean() {
        return deviceBean;
    }

    public void setDeviceBean(DeviceBean deviceBean) {
        this.deviceBean = deviceBean;
    }

    public HomeCameraBean getHomeCameraBean() {
        return homeCameraBean;
    }

    public void setHomeCameraBean(HomeCameraBean homeCameraBean) {
        this.homeCameraBean = homeCameraBean;
    }

    /**
     * A null callback makes this a no-op; on success the device id is passed as the result.
     */
    public void initCamera(OperationDelegateCallBack callBack) {
        if (callBack == null) {
            return;
        }
        if (isNotSupport()) {
            callBack.onFailure(0, 0, ERROR_NOT_CONNECTED);
        } else {
            callBack.onSuccess(0, 0, getDevId());
        }
    }

    public String getDevId() {
        return deviceBean == null ? null : deviceBean.getDevId();
    }

    /**
     * Prefers the bean the home SDK stores for this id, so the online state is current, and falls
     * back to the bean given when there is no id or nothing is stored.
     */
    private DeviceBean currentDevice() {
        String devId = getDevId();
        DeviceBean stored = TextUtils.isEmpty(devId) ? null : ThingHomeSdk.getDataInstance().getDeviceBean(devId);
        return stored != null ? stored : deviceBean;
    }

    private Object dp(String code) {
        return ThingIPCSdk.getCameraStore().getDp(getDevId(), code);
    }

    public boolean isNotSupport() {
        return TextUtils.isEmpty(getDevId()) || ThingIPCSdk.getCameraStore().getCameraConfig(getDevId()) == null;
    }

    public boolean isOnline() {
        DeviceBean device = currentDevice();
        // A null online flag counts as offline.
        return device != null && Boolean.TRUE.equals(device.getIsOnline());
    }

    /** A camera in privacy mode sleeps. */
    public boolean isDeviceSleep() {
        return Boolean.TRUE.equals(dp("basic_private"));
    }

    /** A low-power camera is awake while its awake dp says so; other cameras always are. */
    public boolean isDeviceWakeup() {
        // A null dp means the camera has no such dp, so it is treated as awake.
        Object awake = dp("wireless_awake");
        return awake == null || Boolean.TRUE.equals(awake);
    }

    public void setICameraListener(ICameraListener listener) {
        cameraListener = listener;
    }

    public void connect(OperationDelegateCallBack callBack) {
        // The failure code is chosen by cause: an unsupported camera reports ERROR_NOT_CONNECTED,
        // and a supported but offline one reports ERROR_OFFLINE.
        if (isNotSupport() || !isOnline()) {
            connected = false;
            if (callBack != null) {
                callBack.onFailure(sessionId, 0, isNotSupport() ? ERROR_NOT_CONNECTED : ERROR_OFFLINE);
            }
            return;
        }
        connected = true;
        // The counter moves only on success, after connected is set, so the callback sees the new
        // session number.
        sessionId++;
        if (callBack != null) {
            callBack.onSuccess(sessionId, 0, getDevId());
        }
    }

    public boolean isConnect() {
        // This check runs on every read, so an offline device is noticed here rather than in
        // connect. The listener hears once per drop, since connected is already false on the next
        // read. The talk state is left as it is.
        if (connected && (!isOnline() || isNotSupport())) {
            connected = false;
            previewing = false;
            if (cameraListener != null) {
                cameraListener.onSessionStatusChanged(this, sessionId, ERROR_OFFLINE);
            }
        }
        return connected;
    }

    /**
     * Always reports success and leaves recording and mute as they are.
     */
    public void disconnect(OperationDelegateCallBack callBack) {
        connected = false;
        previewing = false;
        talking = false;
        if (callBack != null) {
            callBack.onSuccess(sessionId, 0, null);
        }
    }

    public void startPreview(int streamType, OperationDelegateCallBack callBack) {
        // Going through isConnect means a device that went offline fails here with
        // ERROR_NOT_CONNECTED, after the listener has been told of ERROR_OFFLINE.
        if (!isConnect()) {
            if (callBack != null) {
                callBack.onFailure(sessionId, 0, ERROR_NOT_CONNECTED);
            }
            return;
        }
        previewing = true;
        if (callBack != null) {
            // The stream type is echoed back as the result.
            callBack.onSuccess(sessionId, 0, String.valueOf(streamType));
        }
    }

    public void stopPreview(OperationDelegateCallBack callBack) {
        previewing = false;
        if (callBack != null) {
            callBack.onSuccess(sessionId, 0, null);
        }
    }

    public boolean isPreview() {
        return previewing;
    }

    public HomeCameraPreviewStatus getPreviewState() {
        return previewStatus;
    }

    public void setPreviewStatus(HomeCameraPreviewStatus status) {
        previewStatus = status;
    }

    public void generateView(MutliMonitor monitor) {
        this.monitor = monitor;
        // Every call stores the monitor, but the listener hears of a frame only while previewing.
        if (cameraListener != null && previewing) {
            cameraListener.receiveFrame();
        }
    }

    public MutliMonitor getMonitor() {
        return monitor;
    }

    public void resume() {
        if (monitor != null) {
            monitor.onResume();
        }
    }

    public int getMuteValue() {
        return muteValue;
    }

    public void setMute(int mute, OperationDelegateCallBack callBack) {
        // This checks the stored flag without the online re-check that isConnect makes.
        if (!connected) {
            if (callBack != null) {
                callBack.onFailure(sessionId, 0, ERROR_NOT_CONNECTED);
            }
            return;
        }
        muteValue = mute;
        if (callBack != null) {
            callBack.onSuccess(sessionId, 0, String.valueOf(mute));
        }
    }

    public boolean isTalking() {
        return talking;
    }

    public void stopTalk(OperationDelegateCallBack callBack) {
        talking = false;
        if (callBack != null) {
            callBack.onSuccess(sessionId, 0, null);
        }
    }

    public boolean isRecording() {
        return recording;
    }

    public void stopRecord(Context context, OperationDelegateCallBack callBack) {
        // The earlier state decides the callback: success only when a recording was running,
        // otherwise ERROR_NOT_CONNECTED. Either way recording ends up false.
        boolean wasRecording = recording;
        recording = false;
        if (callBack == null) {
            return;
        }
        if (wasRecording) {
            callBack.onSuccess(sessionId, 0, null);
        } else {
            callBack.onFailure(sessionId, 0, ERROR_NOT_CONNECTED);
        }
    }

    /** The current frame becomes the camera's cover picture. */
    public void snapshotCoverImage() {
        // Without a monitor or while not previewing, the previous cover is kept; it is null until
        // the first snapshot.
        if (monitor != null && previewing) {
            coverImage = monitor.getBitmap();
        }
    }

    public Bitmap getCoverImage() {
        return coverImage;
    }
}
