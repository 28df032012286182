/*
 * Drives one tile's camera. setCameraBean picks the device and drops any held session, and
 * fetchData checks the online state and asks the shared cache to connect. The session reaches this
 * helper only through onConnected, called by whoever receives the forwarded connect result;
 * onConnected binds the monitor and starts the preview. Status goes to the status listener only
 * when it changes, while preview and session events go to the P2P listener. The sound, snapshot,
 * recording and talk commands run on the held session and, when there is none, fail their callback
 * at once with ERROR_NOT_CONNECTED.
 */
package com.calverex.smart.ipc.camera.multi.camera;

import android.content.Context;

import com.calverex.smart.android.camera.sdk.ThingIPCSdk;
import com.calverex.smart.android.camera.sdk.api.ICameraConfigInfo;
import com.calverex.smart.camera.camerasdk.thingplayer.callback.OperationDelegateCallBack;
import com.calverex.smart.camera.devicecontrol.MqttIPCCameraDeviceManager;
import com.calverex.smart.camera.ipccamerasdk.p2p.ICameraP2P;
import com.calverex.smart.camera.utils.IPCCameraUtils;
import com.calverex.smart.camera.utils.L;
import com.calverex.smart.ipc.camera.multi.camera.bean.MultiCameraBean;
import com.calverex.smart.ipc.camera.multi.listener.OnMultiP2PListener;
import com.calverex.smart.ipc.yuv.monitor.MutliMonitor;
import com.calverex.smart.sdk.bean.DeviceBean;

/**
 * The camera behind one multi-camera tile: connects it through the shared session cache, runs its
 * live preview and its operations (sound, snapshot, recording, talk), and reports its status.
 */
public class MultiCameraHelper {
    private static final String TAG = "MultiCameraHelper";
    /**
     * The definition used when the camera config gives none or a negative default.
     */
    private static final int CLARITY_SD = 2;
    private static final int ERROR_NOT_CONNECTED = -3;

    private final CameraStatus.OnCameraStatusListener statusListener;
    private final OnMultiP2PListener p2pListener;
    /**
     * Wraps p2pListener to drop connect results for other devices and to set a failure status;
     * this is the listener handed to the cache.
     */
    private final OnMultiP2PListener connectListener;
    private MultiCameraBean cameraBean;
    private MqttIPCCameraDeviceManager deviceManager;
    /**
     * The held session, set only by onConnected and cleared by release; null means not connected.
     */
    private CounterP2p counterP2p;
    private MutliMonitor monitor;
    private int status = CameraStatus.NONE;

    public MultiCameraHelper(CameraStatus.OnCameraStatusListener statusListener, OnMultiP2PListener p2pListener) {
        this.statusListener = statusListener;
        this.p2pListener = p2pListener;
        this.connectListener = new OnMultiP2PListener() {
            @Override
            public void onSessionStatusChanged() {
                p2pListener.onSessionStatusChanged();
            }

            @Override
            public void onPreviewStarted(boolean refreshByNet) {
                p2pListener.onPreviewStarted(refreshByNet);
            }

            @Override
            public void onPreviewStopped() {
                p2pListener.onPreviewStopped();
            }

            @Override
            public void onConnectResult(CounterP2p counterP2p, boolean connectSuccess) {
                // A result can arrive after setCameraBean has switched devices, or when the tile
                // has no device. The cache already retained a successful stale session, so it is
                // given back here and disconnected if no other tile holds it.
                if (!counterP2p.getDevId().equals(getDevId())) {
                    if (connectSuccess) {
                        CameraCacheManager.getInstance().release(counterP2p, false);
                    }
                    return;
                }
                if (!connectSuccess) {
                    // On a failed connect, the device's online flag tells OFFLINE apart from a
                    // plain connect failure.
                    setStatus(isOnline() ? CameraStatus.CONNECT_FAIL : CameraStatus.OFFLINE);
                }
                // A success is not stored here; it takes effect only when onConnected is called.
                p2pListener.onConnectResult(counterP2p, connectSuccess);
            }
        };
    }

    private String getDevId() {
        return cameraBean == null || cameraBean.getDeviceBean() == null ? null : cameraBean.getDeviceBean().getDevId();
    }

    private boolean isOnline() {
        String devId = getDevId();
        if (devId == null) {
            return false;
        }
        // Prefers the home's current device data. Because devId was non-null, the bean's device
        // exists, so the fallback is never null.
        DeviceBean device = ThingIPCSdk.getHomeProxy().getDataInstance().getDeviceBean(devId);
        if (device == null) {
            device = cameraBean.getDeviceBean();
        }
        return Boolean.TRUE.equals(device.getIsOnline());
    }

    private ICameraP2P<Object> getP2p() {
        return counterP2p == null ? null : counterP2p.getP2p();
    }

    private void setStatus(int status) {
        // Only real changes reach the listener, so setting the same status twice stays silent.
        if (this.status != status) {
            this.status = status;
            statusListener.onChanged(status);
        }
    }

    private static void fail(OperationDelegateCallBack callBack) {
        if (callBack != null) {
            callBack.onFailure(0, 0, ERROR_NOT_CONNECTED);
        }
    }

    public int getStatus() {
        return status;
    }

    public MqttIPCCameraDeviceManager getDeviceManager() {
        return deviceManager;
    }

    public void setCameraBean(MultiCameraBean bean) {
        // Releasing without keepConnected disconnects the old camera unless another tile still
        // holds its session.
        if (counterP2p != null) {
            release(false);
        }
        cameraBean = bean;
        String devId = getDevId();
        deviceManager = devId == null ? null : new MqttIPCCameraDeviceManager(devId, null);
        setStatus(CameraStatus.NONE);
    }

    /** Connects the camera, or takes up its session where one is connected, and previews it. */
    public void fetchData() {
        String devId = getDevId();
        if (devId == null) {
            return;
        }
        ICameraP2P<Object> p2p = getP2p();
        // A held session that is still up is reused; one that has dropped is released without
        // being kept, and a fresh connect follows.
        if (p2p != null) {
            if (p2p.isConnected()) {
                startPreview();
                return;
            }
            L.e(TAG, "session lost: " + devId);
            release(false);
        }
        if (!isOnline()) {
            setStatus(CameraStatus.OFFLINE);
            return;
        }
        setStatus(CameraStatus.CONNECTING);
        CameraCacheManager.getInstance().connect(devId, connectListener);
    }

    public void onConnected(CounterP2p counterP2p) {
        // When the session is swapped, the old one is given back but kept connected for a quick
        // return.
        if (this.counterP2p != null && this.counterP2p != counterP2p) {
            CameraCacheManager.getInstance().release(this.counterP2p, true);
        }
        this.counterP2p = counterP2p;
        if (monitor != null) {
            // The monitor bound earlier is attached to the new session so its frames have a view.
            counterP2p.getP2p().generateCameraView(monitor);
        }
        setStatus(CameraStatus.CONNECTED);
        startPreview();
    }

    public void startPreview() {
        ICameraP2P<Object> p2p = getP2p();
        // With no session, starting a preview falls back to connecting, and the preview starts
        // again once onConnected runs.
        if (p2p == null) {
            fetchData();
            return;
        }
        // If the tile is already playing with an active preview, the listener is told with
        // refreshByNet false and nothing restarts.
        if (status == CameraStatus.PLAYING && p2p.isPreviewing()) {
            p2pListener.onPreviewStarted(false);
            return;
        }
        ICameraConfigInfo config = ThingIPCSdk.getCameraInstance().getCameraConfig(getDevId());
        // E.g. a default definition of 4 is used as is; a missing config or a default of -1 gives
        // CLARITY_SD.
        int clarity = config != null && config.getDefaultDefinition() >= 0 ? config.getDefaultDefinition() : CLARITY_SD;
        setStatus(CameraStatus.PREVIEW_STARTING);
        p2p.startPreview(clarity, new OperationDelegateCallBack() {
            @Override
            public void onSuccess(int sessionId, int requestId, String data) {
                // Results for a session no longer held, because it was released or swapped
                // meanwhile, are dropped so they cannot overwrite the current status.
                if (getP2p() != p2p) {
                    return;
                }
                setStatus(CameraStatus.PLAYING);
                p2pListener.onPreviewStarted(true);
            }

            @Override
            public void onFailure(int sessionId, int requestId, int errCode) {
                if (getP2p() != p2p) {
                    return;
                }
                L.e(TAG, "preview failed: " + errCode);
                // A failure on a live session is a preview failure; on a dropped session it is a
                // connect failure, and the loading layer offers a retry for either.
                setStatus(p2p.isConnected() ? CameraStatus.PREVIEW_FAIL : CameraStatus.CONNECT_FAIL);
            }
        });
    }

    public void stopPreview() {
        ICameraP2P<Object> p2p = getP2p();
        if (p2p == null) {
            return;
        }
        p2p.stopPreview(null);
        setStatus(CameraStatus.STOPPED);
        p2pListener.onPreviewStopped();
    }

    /** Ends the preview and gives the session back to the cache, connected when keepConnected. */
    public void release(boolean keepConnected) {
        ICameraP2P<Object> p2p = getP2p();
        if (p2p == null) {
            return;
        }
        // The listener hears of the session change before the preview stops and the session goes
        // back.
        p2pListener.onSessionStatusChanged();
        p2p.stopPreview(null);
        // When the use count reaches zero and keepConnected is false, the cache forgets and
        // disconnects the session; otherwise the session stays for other tiles or a quick return.
        CameraCacheManager.getInstance().release(counterP2p, keepConnected);
        counterP2p = null;
        setStatus(CameraStatus.STOPPED);
    }

    public void bindMonitor(MutliMonitor monitor) {
        // The monitor is stored even with no session, so onConnected can bind it later.
        this.monitor = monitor;
        ICameraP2P<Object> p2p = getP2p();
        if (p2p != null) {
            p2p.generateCameraView(monitor);
        }
    }

    public void setMute(ICameraP2P.PLAYMODE playMode, int mute, OperationDelegateCallBack callBack) {
        ICameraP2P<Object> p2p = getP2p();
        if (p2p == null) {
            fail(callBack);
            return;
        }
        // devId is read now, so the result is filed under the camera that was asked, even if the
        // bean changes first.
        String devId = getDevId();
        p2p.setMute(playMode, mute, new OperationDelegateCallBack() {
            @Override
            public void onSuccess(int sessionId, int requestId, String data) {
                // Only live-mode mute is remembered in the cache, so a tile without a session can
                // still report it.
                if (playMode == ICameraP2P.PLAYMODE.LIVE) {
                    CameraCacheManager.getInstance().putMuteState(devId, mute);
                }
                if (callBack != null) {
                    callBack.onSuccess(sessionId, requestId, data);
                }
            }

            @Override
            public void onFailure(int sessionId, int requestId, int errCode) {
                if (callBack != null) {
                    callBack.onFailure(sessionId, requestId, errCode);
                }
            }
        });
    }

    public int getMute(ICameraP2P.PLAYMODE playMode) {
        ICameraP2P<Object> p2p = getP2p();
        if (p2p != null) {
            return p2p.getMute(playMode);
        }
        String devId = getDevId();
        // Without a session, playMode is ignored and the cached live mute is used; it is 1 when
        // the device or its entry is unknown.
        return devId == null ? 1 : CameraCacheManager.getInstance().getMuteState(devId);
    }

    public boolean isAudioPlaying() {
        return status == CameraStatus.PLAYING && getMute(ICameraP2P.PLAYMODE.LIVE) == 0;
    }

    public void snapshot(Context context, OperationDelegateCallBack callBack) {
        ICameraP2P<Object> p2p = getP2p();
        if (p2p == null) {
            fail(callBack);
            return;
        }
        p2p.snapshot(IPCCameraUtils.getDeviceSnapshotPath(getDevId()), context, callBack);
    }

    public void startRecord(String folder, Context context, OperationDelegateCallBack callBack) {
        ICameraP2P<Object> p2p = getP2p();
        if (p2p == null) {
            fail(callBack);
            return;
        }
        p2p.startRecordLocalMp4(folder, context, callBack);
    }

    public void stopRecord(OperationDelegateCallBack callBack) {
        ICameraP2P<Object> p2p = getP2p();
        if (p2p == null) {
            fail(callBack);
            return;
        }
        p2p.stopRecordLocalMp4(callBack);
    }

    public boolean isTalkSupported() {
        String devId = getDevId();
        ICameraConfigInfo config = devId == null ? null : ThingIPCSdk.getCameraInstance().getCameraConfig(devId);
        return config != null && config.isSupportSpeaker();
    }

    public boolean isTalking() {
        ICameraP2P<Object> p2p = getP2p();
        return p2p != null && p2p.isTalkBacking();
    }

    public void startAudioTalk(OperationDelegateCallBack callBack) {
        ICameraP2P<Object> p2p = getP2p();
        if (p2p == null) {
            fail(callBack);
            return;
        }
        p2p.startAudioTalk(callBack);
    }

    public void stopAudioTalk(OperationDelegateCallBack callBack) {
        ICameraP2P<Object> p2p = getP2p();
        if (p2p == null) {
            fail(callBack);
            return;
        }
        p2p.stopAudioTalk(callBack);
    }
}
