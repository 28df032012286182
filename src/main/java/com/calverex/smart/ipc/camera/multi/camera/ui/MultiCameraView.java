/*
 * Shows one camera's live stream inside a multi-camera layout. It stacks a loading view, a tip
 * view, a video monitor created on first use and an optional focus highlight. MultiCameraHelper
 * owns connection, preview, mute, snapshot, recording and talk; this view forwards user actions to
 * it and passes results to listeners registered on operateCallBack. Helper, p2p and render
 * callbacks go through runOnMainThread before they touch views or the shared muteState, recording
 * and focus fields. init runs from the constructor and must finish first, because helper, loading
 * and tip are only created there.
 */
package com.calverex.smart.ipc.camera.multi.camera.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.calverex.smart.android.camera.sdk.api.IThingIPCPTZ;
import com.calverex.smart.camera.camerasdk.thingplayer.callback.OperationDelegateCallBack;
import com.calverex.smart.camera.devicecontrol.MqttIPCCameraDeviceManager;
import com.calverex.smart.camera.devicecontrol.mode.CameraFocus;
import com.calverex.smart.camera.devicecontrol.mode.PTZDirection;
import com.calverex.smart.camera.ipccamerasdk.p2p.ICameraP2P;
import com.calverex.smart.camera.utils.IPCCameraUtils;
import com.calverex.smart.camera.utils.L;
import com.calverex.smart.camera.utils.PermissionUtils;
import com.calverex.smart.ipc.camera.multi.camera.CameraCacheManager;
import com.calverex.smart.ipc.camera.multi.camera.CameraStatus;
import com.calverex.smart.ipc.camera.multi.camera.CounterP2p;
import com.calverex.smart.ipc.camera.multi.camera.MultiCameraHelper;
import com.calverex.smart.ipc.camera.multi.camera.OnOperateCallBack;
import com.calverex.smart.ipc.camera.multi.camera.bean.MultiCameraBean;
import com.calverex.smart.ipc.camera.multi.listener.OnMultiP2PListener;
import com.calverex.smart.ipc.camera.multi.utils.ViewUtil;
import com.calverex.smart.ipc.camera.ui.R;
import com.calverex.smart.ipc.yuv.monitor.MutliMonitor;
import com.calverex.smart.ipc.yuv.monitor.texture.GLESTextureView;

public class MultiCameraView extends FrameLayout {
    private static final String TAG = "MultiCameraView";
    /**
     * Created in init with the status listener and p2pListener. Nearly every public operation
     * delegates to it.
     */
    public MultiCameraHelper helper;

    // loading view.
    public IMultiCameraLoading loading;
    // operate tip view.
    public IMultiCameraTip tip;

    // video monitor graphics view.
    public MutliMonitor monitor;
    /**
     * Fans out mute, capture and record results to listeners added by addOperateListener. The
     * callbacks in this class post every result through runOnMainThread.
     */
    public final OnOperateCallBack operateCallBack = new OnOperateCallBack();

    // current multi camera bean data
    public MultiCameraBean cameraBean;
    /**
     * Starts at 1. setPlayMode sets it optimistically, getMute and a successful mute reply
     * overwrite it, and getMuteValue reads -1 as 1.
     */
    public int muteState = 1;
    public View ptzFocusView;
    /**
     * Set before the start request finishes and cleared on start failure or in stopRecording. A
     * preview stop or a session status change checks it and ends recording.
     */
    public boolean recording;
    /**
     * Set by setPTZFocus(boolean). It decides whether status changes reach statusListener and
     * whether the cached mute state is restored when live starts.
     */
    public boolean focus;
    public CameraStatus.OnCameraStatusListener statusListener;
    public final OnMultiP2PListener p2pListener = new OnMultiP2PListener() {
        @Override
        public void onSessionStatusChanged() {
            runOnMainThread(() -> onStatusRefresh());
        }

        @Override
        public void onPreviewStarted(boolean refreshByNet) {
            runOnMainThread(() -> onLiveStarted(refreshByNet));
        }

        @Override
        public void onPreviewStopped() {
            runOnMainThread(() -> onStopRecordingIfActive());
        }

        @Override
        public void onConnectResult(CounterP2p counterP2p, boolean connectSuccess) {
            // Only successful connections reach the helper; a failed connect is ignored here.
            if (connectSuccess) {
                helper.onConnected(counterP2p);
            }
        }

        public final void onStopRecordingIfActive() {
            if (recording) {
                stopRecording();
            }
        }

        public final void onLiveStarted(boolean refresh) {
            // With refresh false nothing happens, and the monitor is neither created nor resumed.
            if (!refresh) {
                return;
            }
            L.e("MultiCameraView", "isFocus=" + focus + " name: " + getCameraName());
            // Only the focused view restores the device's cached mute state. setPlayMode skips the
            // request if that value already equals muteState.
            if (focus) {
                String devId = cameraBean.getDeviceBean().getDevId();
                int pos = CameraCacheManager.getInstance().getMuteState(devId);
                setPlayMode(ICameraP2P.PLAYMODE.LIVE, pos);
            }
            ensureMonitorVisible();
        }

        public final void onStatusRefresh() {
            // Any session status change ends an ongoing recording and an active talk.
            if (recording) {
                stopRecording();
            }
            if (helper.isTalking()) {
                stopAudioTalk();
            }
        }
    };

    public final GLESTextureView.OnRenderListener renderListener = new GLESTextureView.OnRenderListener() {
        @Override
        public void onRender() {
            // The status is checked on the render thread so that no runnable is posted for other
            // states. It is checked again on the main thread because it can change before the
            // runnable runs.
            if (helper.getStatus() == 12) {
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (helper.getStatus() == 12) {
                            loading.onFrameRendered();
                        }
                    }
                });
            }
        }
    };

    public MultiCameraView(@NonNull Context context) {
        super(context);
        init(context);
    }

    /**
     * Maps -1 to 1; any other value passes through. With muteState -1 it yields 1, so
     * startAudioTalk sees no need to change the mute state.
     */
    private int getMuteValue() {
        return muteState == -1 ? 1 : muteState;
    }

    /**
     * Returns null when the helper has no device manager, and the PTZ methods below then do
     * nothing.
     */
    private IThingIPCPTZ getPTZManager() {
        final MqttIPCCameraDeviceManager deviceManager = helper.getDeviceManager();
        if (null != deviceManager) {
            return deviceManager.getIPCPTZ();
        }
        return null;
    }

    public boolean isRecording() {
        return recording;
    }

    public boolean supportsZoom() {
        final IThingIPCPTZ ptz = getPTZManager();
        // False when there is no PTZ manager or the device does not report the data point.
        return null != ptz && ptz.querySupportByDPCode("zoom_control");
    }

    public boolean supportsPtz() {
        final IThingIPCPTZ ptz = getPTZManager();
        return null != ptz && ptz.querySupportByDPCode("ptz_control");
    }

    /**
     * @return {@code true} when this device support audio talk, while {@code false} not supports.
     */
    public boolean isTalkSupported() {
        return helper.isTalkSupported();
    }

    public final String getCameraName() {
        return cameraBean != null ? cameraBean.getDeviceBean().getName() : null;
    }

    public void dismissTip() {
        tip.dismiss();
    }

    /**
     * The monitor is paused but stays attached, so ensureMonitorVisible or fetchData can resume it
     * later.
     */
    public void release()
    {
        L.e(TAG, "release: name: " + getCameraName());
        helper.release(true);
        if (null != monitor) {
            monitor.onPause();
        }
    }

    public void addOperateListener(OnOperateCallBack.OnOperateListener listener) {
        operateCallBack.addListener(listener);
    }

    public final void runOnMainThread(Runnable runnable) {
        Context context = getContext();
        // The runnable runs inline when already on the main thread, or when the context is not an
        // Activity. In that second case it runs on the calling thread, even a background one.
        if (Thread.currentThread() != Looper.getMainLooper().getThread() && context instanceof Activity) {
            Activity activity =(Activity) context;
            activity.runOnUiThread(runnable);
        } else {
            runnable.run();
        }
    }

    public void setCameraBean(MultiCameraBean bean, int pos) {
        // The tip position updates on every call. The helper is only given the bean when it is a
        // different instance, since the comparison is by reference.
        tip.setPosition(pos);
        if (cameraBean == bean) {
            return;
        }
        this.cameraBean = bean;
        helper.setCameraBean(bean);
    }

    /**
     * set the mute state for the given play mode.
     */
    public void setPlayMode(ICameraP2P.PLAYMODE play, int muteState) {
        // A request for the current value returns at once and notifies no listener.
        if (this.muteState == muteState) {
            return;
        }
        // Kept so that a failed request can restore it.
        final int previousMuteState = this.muteState;
        this.muteState = muteState;
        helper.setMute(play, muteState, new OperationDelegateCallBack() {
            @Override
            public void onFailure(int time, int sessionId, int requestId) {
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // On failure the field goes back to the state held before the request,
                        // and the listener gets that value.
                        if (MultiCameraView.this.muteState == muteState) {
                            MultiCameraView.this.muteState = previousMuteState;
                        }
                        operateCallBack.onMuteResult(MultiCameraView.this.muteState, false);
                    }
                });
            }

            @Override
            public void onSuccess(int time, int sessionId, String hdState) {
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // On success the field takes the value the device reports, parsed from the
                        // decimal string, not the value that was requested.
                        MultiCameraView.this.muteState = Integer.parseInt(hdState);
                        operateCallBack.onMuteResult(MultiCameraView.this.muteState,true);
                    }
                });
            }
        });
    }

    public MultiCameraBean getCameraBean() {
        return cameraBean;
    }

    public final void ensureMonitorVisible() {
        Context context = getContext();
        // The monitor fills the view and sits at level NONE. Its render listener lets the loading
        // view learn when a frame is drawn.
        if (null == monitor) {
            monitor = new MutliMonitor(context);
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            monitor.setLayoutParams(params);
            monitor.setOnRenderListener(renderListener);
            ViewUtil.addView(this, monitor, ViewUtil.ViewLevel.NONE);
        }
        if (null != monitor) {
            // The monitor is rebound to the helper and resumed on every call, not only when it is
            // created.
            helper.bindMonitor(monitor);
            monitor.onResume();
            if (monitor.getVisibility() == GONE) {
                monitor.setVisibility(VISIBLE);
            }
        }
    }

    public int getMute() {
        // Refreshes the cached field from the helper's live-mode value as a side effect.
        muteState = helper.getMute(ICameraP2P.PLAYMODE.LIVE);
        return muteState;
    }

    /**
     * capture picture
     */
    public void capturePicture(Context context) {
        helper.snapshot(context, new OperationDelegateCallBack() {
            @Override
            public void onFailure(int time, int sessionId, int requestId) {
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // Failure reaches listeners with a null path.
                        operateCallBack.onCaptureResult(null, false);
                    }
                });
            }

            @Override
            public void onSuccess(int time, int sessionId, String filePath) {
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        operateCallBack.onCaptureResult(filePath,true);
                    }
                });
            }
        });
    }

    public void sendPtzDirection(PTZDirection direction) {
        final IThingIPCPTZ ptzManager = getPTZManager();
        // Without a PTZ manager the command is dropped and nothing is reported.
        if (null != ptzManager) {
            ptzManager.publishDps("ptz_control", direction.getDpValue(), null);
        }
    }

    /**
     * start video recording.
     */
    public void startRecording(Context context) {
        // Without a bean this does nothing and reports nothing. The flag is set before the
        // request, so a preview stop during the request already triggers stopRecording.
        if (cameraBean != null) {
            recording = true;
            String name = IPCCameraUtils.getDeviceRecordPath(cameraBean.getDeviceBean().getDevId());
            helper.startRecord(name, context, new OperationDelegateCallBack() {
                @Override
                public void onSuccess(int sessionId, int requestId, String path) {
                    runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            // Record result codes used in this class: 1 start succeeded, 2 start
                            // failed, 3 stop succeeded, 4 stop failed.
                            operateCallBack.onRecordResult(path, 1);
                            tip.startRecord();
                        }
                    });
                }

                @Override
                public void onFailure(int i, int i1, int i2) {
                    runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            recording = false;
                            operateCallBack.onRecordResult(null, 2);
                        }
                    });
                }
            });
        }
    }

    public final void enableAudioTalk() {
        // A null callback means the outcome of starting talk is not observed, and the tip switches
        // to talking at once.
        helper.startAudioTalk(null);
        tip.startTalk();
    }

    /**
     * enable audio talking
     * @param activity used to check and request the record-audio permission.
     * @return {@code  true} enable audio talking successfully, otherwise false.
     */
    public boolean startAudioTalk(Activity activity) {
        // Acts as a toggle: while talking it stops and returns false.
        if (helper.isTalking()) {
            stopAudioTalk();
        } else {
            if (!PermissionUtils.hasPermission(activity, Manifest.permission.RECORD_AUDIO)) {
                // Asks for the permission with request code 11 and returns false without starting
                // talk.
                PermissionUtils.requestPermission(activity, Manifest.permission.RECORD_AUDIO, 11);
            } else {
                this.enableAudioTalk();
                // Talk moves a mute value of 0 to 1, and stopAudioTalk moves 1 back to 0. With
                // muteState -1, getMuteValue gives 1 and nothing changes.
                if (getMuteValue() == 0) {
                    setPlayMode(ICameraP2P.PLAYMODE.LIVE, 1);
                }
                return true;
            }
        }
        return false;
    }

    public void stopZoom() {
        final IThingIPCPTZ ptzManager = getPTZManager();
        if (null != ptzManager) {
            ptzManager.publishDps("zoom_stop", true, null);
        }
    }

    public void stopPtz() {
        final IThingIPCPTZ ptzManager = getPTZManager();
        if (null != ptzManager) {
            ptzManager.publishDps("ptz_stop", true, null);
        }
    }

    /**
     * stop video recording.
     */
    public void stopRecording() {
        // Cleared before the request, so the flag is already false while the stop is pending. Both
        // outcomes reset the tip.
        recording = false;
        helper.stopRecord(new OperationDelegateCallBack() {
            @Override
            public void onSuccess(int sessionId, int requestId, String path) {
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        operateCallBack.onRecordResult(path, 3);
                        tip.stopRecord();
                    }
                });
            }

            @Override
            public void onFailure(int i, int i1, int i2) {
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        operateCallBack.onRecordResult(null, 4);
                        tip.stopRecord();
                    }
                });
            }
        });
    }

    /**
     * stop audio talking
     */
    public void stopAudioTalk() {
        // The tip resets even when no talk is active, before the early return.
        tip.resetTalk();
        if (!helper.isTalking()) {
            return;
        }
        // Mirrors startAudioTalk: a mute value of 1 returns to 0 when talk ends. A value of -1 is
        // left as it is.
        if (muteState == 1){
            setPlayMode(ICameraP2P.PLAYMODE.LIVE, 0);
        }
        helper.stopAudioTalk(new OperationDelegateCallBack() {
            @Override
            public void onSuccess(int i, int i1, String s) {
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        tip.stopTalk();
                    }
                });
            }

            @Override
            public void onFailure(int i, int i1, int i2) {
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        tip.stopTalk();
                    }
                });
            }
        });
    }

    public int getStatus() {
        return helper.getStatus();
    }

    public void removeOperateListener(OnOperateCallBack.OnOperateListener listener) {
        operateCallBack.removeListener(listener);
    }

    public boolean isPlaying()
    {
        // True only when the helper status is exactly 3.
        return helper.getStatus() == 3;
    }

    public boolean isAudioPlaying() {
        return helper.isAudioPlaying();
    }

    public void stopPlayer()
    {
        helper.stopPreview();
    }

    public void startPlayer() {
        helper.startPreview();
    }


    public void setPTZFocus(boolean focus) {
        this.focus = focus;
        // The first focus creates the highlight, which is visible by default; later calls only
        // toggle its visibility.
        if (focus) {
            if (null == ptzFocusView) {
                ptzFocusView = createFocusView(getContext());
            } else {
                ptzFocusView.setVisibility(VISIBLE);
            }
        } else {
            if (null != ptzFocusView) {
                ptzFocusView.setVisibility(GONE);
                // Losing focus drops the status listener, but only once a focus view has been
                // created.
                statusListener = null;
            }
        }
    }

    public void setPTZFocus(CameraFocus cameraFocus) {
        // Unlike the PTZ methods, this publishes zoom_control through the device manager directly.
        MqttIPCCameraDeviceManager deviceManager = helper.getDeviceManager();
        if (null != deviceManager) {
            deviceManager.publishDps("zoom_control", cameraFocus.getDpValue(), null);
        }
    }

    public void setStatusListener(CameraStatus.OnCameraStatusListener listener) {
        statusListener = listener;
    }

    public void setViewSize(int size) {
        loading.setViewSize(size);
    }

    public void fetchData() {
        L.e(TAG, "fetchData: name: " + getCameraName());
        helper.fetchData();
        // Resumes an existing monitor but does not create one; ensureMonitorVisible does that.
        if (null != monitor) {
            monitor.onResume();
        }
    }

    public View createFocusView(Context context) {
        View view = new View(context);
        view.setBackgroundResource(R.drawable.u0);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Placed at level MEDIUM so it layers above the monitor, which was added at NONE.
        ViewUtil.addView(this,view, ViewUtil.ViewLevel.MEDIUM);
        return view;
    }

    public IMultiCameraTip createTip(Context context) {
        return new MultiCameraTip(context, this);
    }

    public IMultiCameraLoading createLoading(Context context) {
        return new MultiCameraLoading(context, this, new MultiCameraLoading.OnVisibleListener() {
            @Override
            public void onVisibleChanged(boolean visible) {
                if (monitor != null) {
                    // The render listener stays attached only while the loading view is visible,
                    // so frame callbacks stop once it hides.
                    monitor.setOnRenderListener(visible ? renderListener : null);
                }
            }
        });
    }

    public final void init(Context context) {
        setClipChildren(false);
        setClipToPadding(false);
        // Loading and tip are built before the helper because the helper's status callback calls
        // loading.
        loading = createLoading(context);
        tip = createTip(context);
        helper = new MultiCameraHelper(new CameraStatus.OnCameraStatusListener() {
            @Override
            public void onChanged(int statusCode) {
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // The status callback updates the loading view, then forwards the code to
                        // statusListener only while this view has focus.
                        L.e(TAG, "onChanged: name: " + (cameraBean != null ? cameraBean.getDeviceBean().getName() : null) + " status: " + statusCode + " isFocus: " + focus);
                        if (loading != null) {
                            loading.showStatus(statusCode);
                        }
                        if (focus && statusListener != null) {
                            statusListener.onChanged(statusCode);
                        }
                    }
                });
            }
        }, p2pListener);
        // Shows the helper's initial status, because only later changes arrive through the
        // listener.
        loading.showStatus(helper.getStatus());
    }


}
