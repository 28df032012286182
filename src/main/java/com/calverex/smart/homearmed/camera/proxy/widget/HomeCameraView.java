/*
 * A FrameLayout that shows one camera's live preview, with a loading and status overlay on top of
 * it. Work runs in a set order: bindCamera attaches a HomeCameraManager, prepareFetchData checks
 * the device state and connects, a connect result starts the preview, and a preview result swaps
 * the overlay for a lazily created MutliMonitor. Every asynchronous SDK callback posts a numbered
 * Message to messageHandler rather than touching the UI directly. That handler stamps the device
 * id on the message, forwards it to an optional external handlerListener, and then reacts to the
 * codes it knows. While the view is registered on the SDK event bus, network status events while
 * previewing are handled as session failures.
 */
package com.calverex.smart.homearmed.camera.proxy.widget;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calverex.smart.android.base.ThingSmartSdk;
import com.calverex.smart.android.base.event.NetWorkStatusEvent;
import com.calverex.smart.android.base.event.NetWorkStatusEventModel;
import com.calverex.smart.android.camera.sdk.ThingIPCSdk;
import com.calverex.smart.android.camera.sdk.api.ICameraConfigInfo;
import com.calverex.smart.android.common.utils.SafeHandler;
import com.calverex.smart.camera.camerasdk.thingplayer.callback.OperationDelegateCallBack;
import com.calverex.smart.camera.panelimpl.dialog.utils.CameraToastUtil;
import com.calverex.smart.camera.utils.L;
import com.calverex.smart.homearmed.camera.bean.HomeCameraBean;
import com.calverex.smart.homearmed.camera.bean.HomeCameraPreviewStatus;
import com.calverex.smart.homearmed.camera.proxy.bean.HomeCameraManager;
import com.calverex.smart.ipc.yuv.monitor.MutliMonitor;
import com.calverex.smart.security.camera.R;
import com.calverex.stencil.utils.MessageUtil;

public class HomeCameraView extends FrameLayout implements NetWorkStatusEvent {

    /**
     * Kept so that strings, the overlay and the monitor can be built outside the constructor.
     */
    public final Context context;
    public HomeCameraManager cameraManager;
    public HomeLoadingView loadingView;
    public MutliMonitor monitor;

    /**
     * Receives every message before this view reacts to it, so an outside screen can follow
     * connect, preview, talk, record and mute results.
     */
    public SafeHandler handlerListener = null;

    /**
     * Read only by onSessionFailed, which clears the play flag of its device wrapper.
     */
    public HomeCameraBean cameraBean;

    private final static String TAG = "HomeCameraView";

    /**
     * Guards against registering twice, because the constructor registers and onAttachedToWindow
     * would register again on first attach.
     */
    private boolean eventBusRegistered = false;

    public HomeCameraView(@NonNull Context context, @Nullable AttributeSet attrs) {
        // initView runs here, so the overlay exists and shows loading before any manager is bound.
        super(context, attrs);
        this.context = context;
        initView();
    }

    private void initView() {
        // The overlay fills the frame and is added first; the monitor is later inserted below it
        // at index 0.
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        loadingView = new HomeLoadingView(context, true);
        loadingView.setRetryClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                retry();
            }
        });
        loadingView.setLayoutParams(lp);
        addView(loadingView);
        showLoading();

        // Registration happens at construction and is undone on detach; the flag lets a later
        // re-attach register again.
        ThingSmartSdk.getEventBus().register(this);
        eventBusRegistered = true;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!eventBusRegistered) {
            ThingSmartSdk.getEventBus().register(this);
            eventBusRegistered = true;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregistering before super keeps the detached view from receiving further network
        // events.
        if (eventBusRegistered) {
            ThingSmartSdk.getEventBus().unregister(this);
            eventBusRegistered = false;
        }
        super.onDetachedFromWindow();
    }

    /**
     * Builds the monitor on first use and inserts it at index 0, below the overlay. It hands the
     * monitor to the manager through generateView, resumes it, and hides the overlay. Without a
     * bound manager nothing changes.
     */
    private void showPreview() {
        logMessage("showPreviewUI enter");
        if (cameraManager == null) {
            logMessage("showPreviewUI mHomeCameraManager null");
            return;
        }
        if (monitor == null) {
            LayoutParams monitorLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            monitor = new MutliMonitor(context);
            monitor.setLayoutParams(monitorLayoutParams);
            addView(monitor, 0);
        }
        // After removeMonitor the field is null and a fresh visible monitor is built, so this
        // branch only matters for a monitor hidden by outside code.
        if (null != monitor && monitor.getVisibility() == View.GONE) {
            logMessage("showPreviewUI");
            monitor.setVisibility(View.VISIBLE);
        }
        if (null != monitor) {
            cameraManager.generateView(monitor);
            monitor.onResume();
        }

        loadingView.setVisibility(View.GONE);
    }

    private void showLoading() {
        logMessage("showLoading");
        loadingView.showState(HomeLoadingView.STATE_LOADING, context.getString(R.string.F));
    }

    private void showLoadingResource(int resId) {
        logMessage("showLoading resId " + resId);
        loadingView.showState(HomeLoadingView.STATE_LOADING, context.getString(resId));
    }

    /**
     * Always uses the same retry label; the overlay's retry click calls retry().
     */
    public void showErrorMessage(String message) {
        loadingView.showError(message, context.getString(R.string.I));
    }


    /**
     * Runs the UI part of every asynchronous result. The device id is added first so
     * handlerListener sees it, and the listener is called before the switch. Codes the switch does
     * not list, such as the talk and record results 2018 to 2023, reach only the listener.
     */
    public SafeHandler messageHandler = new SafeHandler() {

        @Override
        public void handleMessage(Message msg) {

            if (cameraManager != null) {
                Bundle b = msg.getData();
                b.putString("intent_devid", cameraManager.getDevId());
                msg.setData(b);
            }
            if (handlerListener != null) {
                handlerListener.handleMessage(msg);
            }

            // Error codes travel in the bundle; a missing key reads as 0, which adds no suffix to
            // the message.
            int errCode = msg.getData().getInt("errCode", 0);

            logMessage("handleMessage handler=" + messageHandler +
                    "  handlerListener=" + handlerListener + " message what " + msg.what + " devId "
                    + msg.getData().getString("intent_devid")
                    + " errCode=" + errCode);

            switch ((msg.what)) {
                // Sent by connect() on success; moves straight on to starting the preview.
                case 2033:
                    cameraManager.isConnect();
                    startPreview();
                    break;
                // Connect failure, also posted by onSessionFailed. For example, errCode -3 shows
                // the text followed by "(-3)".
                case 2103:
                    String connecting_failed = context.getString(R.string.w);
                    if (errCode != 0) {
                        connecting_failed = connecting_failed + "(" + errCode + ")";
                    }
                    HomeCameraView.this.setVisibility(VISIBLE);
                    showErrorMessage(connecting_failed);
                    break;
                // Posted by handleErrorCode so that a retry runs from the handler, after the
                // failure message queued before it.
                case 2034:
                    retry();
                    break;
                // Sent by startPreview on success; the status is recorded before the monitor is
                // shown.
                case 2041:
                    cameraManager.setPreviewStatus(HomeCameraPreviewStatus.SUCCESS);
                    showPreview();
                    break;
                case 3105:
                    showPreview();
                    break;
                // Preview failure marks the status FAIL, so a later onResumeAction shows a blank
                // status instead of loading.
                case 2102:
                    cameraManager.setPreviewStatus(HomeCameraPreviewStatus.FAIL);
                    String streamError = context.getString(R.string.G);
                    if (errCode != 0) {
                        streamError = streamError + "(" + errCode + ")";
                    }
                    HomeCameraView.this.setVisibility(VISIBLE);
                    showErrorMessage(streamError);
                    break;
                case 2024:
                    // Only failed mute calls put errCode into the bundle, and only negative codes
                    // show a toast; success messages read 0 and stay silent.
                    if (errCode < 0) {
                        CameraToastUtil.showToast(context, context.getString(R.string.r) + "(" + errCode + ")");
                    }
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Skips when the manager already reports a preview, so repeated 2033 messages do not start a
     * second stream. The definition starts at 4 and is replaced by the device config when one is
     * found. A negative config value falls back to 4: with getDefaultDefinition() returning -1, 4
     * is used.
     */
    private void startPreview() {
        logMessage("startPreview enter");
        if (cameraManager.isPreview()) {
            logMessage("startPreview isPreview true");
            return;
        }
        showLoading();
        int defaultStreamType = 4;
        if (ThingIPCSdk.getCameraInstance() != null) {
            ICameraConfigInfo configInfo = ThingIPCSdk.getCameraInstance().getCameraConfig(cameraManager.getDevId());
            if (configInfo != null) {
                defaultStreamType = configInfo.getDefaultDefinition();
            }
            if (defaultStreamType < 0) {
                defaultStreamType = 4;
            }
        }

        cameraManager.startPreview(defaultStreamType, new OperationDelegateCallBack() {
            @Override
            public void onSuccess(int sessionId, int requestId, String data) {
                // Success re-applies the manager's stored mute value, so the new stream keeps the
                // earlier sound setting.
                messageHandler.sendEmptyMessage(2041);
                setMute(cameraManager.getMuteValue());
            }

            @Override
            public void onFailure(int sessionId, int requestId, int errCode) {
                Message message = Message.obtain();
                message.what = 2102;
                message.getData().putString("intent_devid", cameraManager.getDevId());
                message.getData().putInt("errCode", errCode);
                messageHandler.sendMessage(message);
            }
        });
    }

    /**
     * Appends the bound device id, or null before binding, to every line passed to L.e.
     */
    private void logMessage(String message) {
        L.e(TAG, message + " devId " + (cameraManager != null ? cameraManager.getDevId() : null));
    }

    // Static accessors used by the nested callback classes of this view.
    public static HomeCameraManager getCameraManager(HomeCameraView view) {
        return view.cameraManager;
    }

    public static SafeHandler getMessageHandler(HomeCameraView view) {
        return view.messageHandler;
    }

    public static void logView(HomeCameraView view, String message) {
        view.logMessage(message);
    }

    /**
     * Clearing the field makes the next showPreview build and insert a new monitor.
     */
    public void removeMonitor() {
        if (monitor != null) {
            logMessage("removeMonitor");
            removeView(monitor);
            monitor = null;
        }
    }

    public void setLoadingView(int size) {
        loadingView.setViewSize(size);
    }

    public void retry() {
        prepareFetchData();
    }

    /**
     * Synchronized so that overlapping retries do not run fetchData at the same time. Returns
     * false, and does nothing, when no manager is bound yet.
     */
    public synchronized boolean prepareFetchData() {
        logMessage("prepareFetchData");
        if (cameraManager != null) {
            fetchData();
            return true;
        }
        return false;
    }

    /**
     * Unsupported devices and devices without an id only get a default status. Otherwise onResume
     * drops any queued result from an earlier attempt, onResumeAction sets the status text, and
     * only an online, awake device is connected.
     */
    private void fetchData() {
        logMessage("fetchData");
        if (TextUtils.isEmpty(cameraManager.getDevId()) || cameraManager.isNotSupport()) {
            setDefaultView();
            return;
        }

        onResume();
        onResumeAction();

        if (cameraManager.isOnline()) {
            if (cameraManager.isDeviceSleep() || !cameraManager.isDeviceWakeup()) {
                showStatusText(R.string.s);
                return;
            }
            connect();
        } else {
            showStatusText(R.string.a);
        }
    }

    /**
     * Shows loading with the connecting text before calling the manager. The result comes back as
     * 2033 on success or as 2103 with errCode on failure.
     */
    private void connect() {
        showLoadingResource(R.string.v);
        if (cameraManager != null) {
            logMessage("connect enter");
            cameraManager.connect(new OperationDelegateCallBack() {
                @Override
                public void onSuccess(int sessionId, int requestId, String data) {
                    messageHandler.sendEmptyMessage(2033);
                }

                @Override
                public void onFailure(int sessionId, int requestId, int errCode) {
                    Message message = Message.obtain();
                    message.what = 2103;
                    message.getData().putString("intent_devid", cameraManager.getDevId());
                    message.getData().putInt("errCode", errCode);
                    messageHandler.sendMessage(message);
                }
            });
        }
    }


    /**
     * Tears down a broken session in order: clear the play flag, stop talking, end any recording,
     * disconnect, and mark the preview FAIL. It then posts 2103 so the overlay shows the error
     * with its code. It is called for every session status change and for network events while
     * previewing.
     */
    public void onSessionFailed(int errCode) {

        if (cameraBean != null && cameraBean.getDeviceWrapperBean() != null) {
            cameraBean.getDeviceWrapperBean().setPlay(false);
        }
        if (cameraManager != null && cameraManager.isTalking()) {
            stopTalkAndReport();
        }

        if (cameraManager != null && cameraManager.isRecording()) {
            // Despite its name, startRecord calls stopRecord, so an active recording is ended
            // here.
            startRecord();
        }

        if (null != cameraManager) {
            cameraManager.disconnect(null);
            cameraManager.setPreviewStatus(HomeCameraPreviewStatus.FAIL);
        }

        Message message = Message.obtain();
        message.what = 2103;
        message.getData().putString("intent_devid", cameraManager.getDevId());
        message.getData().putInt("errCode", errCode);
        messageHandler.sendMessage(message);
    }

    /**
     * Both outcomes post 2023; only failure adds errCode, which the handler's switch does not
     * read.
     */
    private void stopTalkAndReport() {
        stopTalk(new OperationDelegateCallBack() {
            @Override
            public void onSuccess(int sessionId, int requestId, String data) {
                Message message = Message.obtain();
                message.what = 2023;
                message.getData().putString("intent_devid", cameraManager.getDevId());
                messageHandler.sendMessage(message);
            }

            @Override
            public void onFailure(int sessionId, int requestId, int errCode) {
                Message message = Message.obtain();
                message.what = 2023;
                message.getData().putString("intent_devid", cameraManager.getDevId());
                message.getData().putInt("errCode", errCode);
                messageHandler.sendMessage(message);
            }
        });
    }

    /**
     * Covers only the two cases fetchData checks for; in any other state the overlay is left
     * unchanged. It expects a bound manager.
     */
    public synchronized void setDefaultView() {
        logMessage("setDefaultView");
        if (TextUtils.isEmpty(cameraManager.getDevId())) {
            showStatusMessage("");
        } else if (cameraManager.isNotSupport()) {
            showStatusText(R.string.A);
        }
    }

    /**
     * Ends the recording through stopRecord and posts 2020 either way. The second argument is 0 on
     * success, where the callback data is also passed, and 1 on failure.
     */
    private void startRecord() {
        stopRecord(new OperationDelegateCallBack() {
            @Override
            public void onSuccess(int sessionId, int requestId, String data) {
                Message message = MessageUtil.getMessage(2020, 0, data);
                message.getData().putString("intent_devid", cameraManager.getDevId());
                logMessage("startRecord MSG_VIDEO_RECORD_OVER ARG1_OPERATE_SUCCESS handler=" + messageHandler);
                messageHandler.sendMessage(message);
            }

            @Override
            public void onFailure(int sessionId, int requestId, int errCode) {
                Message message = MessageUtil.getMessage(2020, 1);
                message.getData().putString("intent_devid", cameraManager.getDevId());
                logMessage("startRecord MSG_VIDEO_RECORD_OVER ARG1_OPERATE_FAIL handler=" + messageHandler);
                messageHandler.sendMessage(message);
            }
        });
    }

    /**
     * Picks the overlay from the first matching state: no id, unsupported, offline, asleep, not
     * connected, or preview failed. Reaching the last branch means the device is connected and its
     * preview has not failed, so loading is shown.
     */
    public final void onResumeAction() {
        logMessage("onResumeAction");
        if (TextUtils.isEmpty(cameraManager.getDevId())) {
            showStatusMessage("");
        } else if (cameraManager.isNotSupport()) {
            showStatusText(R.string.A);
        } else if (!cameraManager.isOnline()) {
            showStatusText(R.string.a);
        } else if (cameraManager.isDeviceSleep() || !cameraManager.isDeviceWakeup()) {
            showStatusText(R.string.s);
        } else if (!cameraManager.isConnect()) {
            showStatusMessage("");
        } else if (cameraManager.getPreviewState() == HomeCameraPreviewStatus.FAIL) {
            showStatusMessage("");
        } else if (cameraManager.isConnect() && cameraManager.getPreviewState() != HomeCameraPreviewStatus.FAIL) {
            showLoading();
        }
    }


    /**
     * Both status setters use STATE_STATUS, which differs from the loading state used by
     * showLoading.
     */
    public final void showStatusText(int resId) {
        loadingView.showState(HomeLoadingView.STATE_STATUS, context.getString(resId));
    }

    public final void showStatusMessage(String message) {
        loadingView.showState(HomeLoadingView.STATE_STATUS, message);
    }


    /**
     * removeCallbacksAndMessages(null) drops every pending message, so a queued result from an
     * earlier connect or preview cannot act after this point.
     */
    public void onResume() {
        logMessage("onResume");

        if (messageHandler != null) {
            messageHandler.removeCallbacksAndMessages(null);
        }
        if (cameraManager != null) {
            cameraManager.resume();
        }
    }

    public void setHomeCameraBean(HomeCameraBean homeCameraBean) {
        this.cameraBean = homeCameraBean;
    }


    /**
     * Returns the bound manager, not the cameraBean field.
     */
    public HomeCameraManager getCameraBean() {
        return cameraManager;
    }

    /**
     * Clears pending messages first, so a connect result that is still queued cannot restart the
     * preview after the disconnect.
     */
    public void disconnect() {
        logMessage("disconnect");
        if (messageHandler != null) {
            messageHandler.removeCallbacksAndMessages(null);
        }
        if (cameraManager != null) {
            cameraManager.disconnect(null);
        }
    }

    /**
     * Talking takes priority: if the manager is both talking and recording, only the talk is
     * stopped before closing. The close waits for the stop callback, so the stream stays up until
     * talk or recording has ended. With neither active it closes at once.
     */
    public void stopPreview() {
        if (cameraManager != null) {
            logMessage("stopPreview");
            if (cameraManager.isTalking()) {
                stopTalk(new OperationDelegateCallBack() {
                    @Override
                    public void onSuccess(int sessionId, int requestId, String data) {
                        Message message = Message.obtain();
                        message.what = 2023;
                        message.getData().putString("intent_devid", cameraManager.getDevId());
                        messageHandler.sendMessage(message);
                        closeCamera();
                    }

                    @Override
                    public void onFailure(int sessionId, int requestId, int errCode) {
                        Message message = Message.obtain();
                        message.what = 2023;
                        message.getData().putString("intent_devid", cameraManager.getDevId());
                        message.getData().putInt("errCode", errCode);
                        messageHandler.sendMessage(message);
                        closeCamera();
                    }
                });
                return;
            } else if (cameraManager.isRecording()) {
                stopRecord(new OperationDelegateCallBack() {
                    @Override
                    public void onSuccess(int sessionId, int requestId, String data) {
                        Message message = MessageUtil.getMessage(2020, 0, data);
                        message.getData().putString("intent_devid", cameraManager.getDevId());
                        logMessage("startRecord MSG_VIDEO_RECORD_OVER ARG1_OPERATE_SUCCESS handler=" + messageHandler);
                        messageHandler.sendMessage(message);
                        closeCamera();
                    }

                    @Override
                    public void onFailure(int sessionId, int requestId, int errCode) {
                        Message message = MessageUtil.getMessage(2020, 1);
                        message.getData().putString("intent_devid", cameraManager.getDevId());
                        logMessage("startRecord MSG_VIDEO_RECORD_OVER ARG1_OPERATE_FAIL handler=" + messageHandler);
                        messageHandler.sendMessage(message);
                        closeCamera();
                    }
                });
                return;
            }
            closeCamera();
        }
    }

    /**
     * Mutes with value 1 before stopping the preview and disconnecting; setMute posts its own 2024
     * result.
     */
    public final void closeCamera() {
        setMute(1);
        if (cameraManager != null) {
            cameraManager.stopPreview(null);
            cameraManager.disconnect(null);
        }
    }

    public final void stopRecord(OperationDelegateCallBack callBack) {
        if (cameraManager != null) {
            logMessage("stopRecord");
            cameraManager.stopRecord(context, callBack);
        }
    }

    public void stopTalk(OperationDelegateCallBack callBack) {
        if (cameraManager != null) {
            logMessage("stopTalk");
            cameraManager.stopTalk(callBack);
        }
    }

    public void refreshPreview() {
        showPreview();
    }

    /**
     * Mute cannot be changed while recording; a toast explains this and no call is made.
     */
    public void toggleMute() {
        if (cameraManager == null) {
            L.d(TAG, "switchMute mHomeCameraManager is null");
            return;
        }
        if (cameraManager.isRecording()) {
            CameraToastUtil.showToast(context, context.getString(R.string.D));
            return;
        }
        switchMute(new OperationDelegateCallBack() {
            @Override
            public void onSuccess(int sessionId, int requestId, String data) {
                try {
                    // The callback data is parsed as an integer; if the data is not numeric, the
                    // exception is caught and no 2024 message is sent.
                    messageHandler.sendMessage(MessageUtil.getMessage(2024, 0, Integer.valueOf(data)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int sessionId, int requestId, int errCode) {
                Message message = MessageUtil.getMessage(2024, 1);
                message.getData().putInt("errCode", errCode);
                messageHandler.sendMessage(message);
            }
        });

    }

    /**
     * Toggles between 1 and 0: a stored value of 1 becomes 0, and any other value, for example 0
     * or 2, becomes 1.
     */
    public void switchMute(OperationDelegateCallBack callBack) {
        logMessage("switchMute");
        if (cameraManager != null) {
            int muteValue = cameraManager.getMuteValue() == 1 ? 0 : 1;
            cameraManager.setMute(muteValue, callBack);
        }
    }

    public void takeSnapshot() {
        if (cameraManager != null) {
            cameraManager.snapshotCoverImage();
        }
    }

    /**
     * Must run before fetchData, onResumeAction or the default-view methods, which read the
     * manager without a null check. A session listener is installed only for devices with an id,
     * and every session status it receives is handled as a failure and then checked for a retry.
     */
    public void bindCamera(HomeCameraManager homeCameraManager) {
        cameraManager = homeCameraManager;
        logMessage("initData");
        if (!TextUtils.isEmpty(cameraManager.getDevId())) {
            cameraManager.setICameraListener(new HomeCameraManager.ICameraListener() {
                @Override
                public void receiveFrame() {

                }

                @Override
                public void onSessionStatusChanged(Object o, int sessionId, int sessionStatus) {
                    logMessage("onSessionStatusChanged sessionStatus " + sessionStatus);
                    // The failure is posted first, so the 2034 retry from handleErrorCode is
                    // queued after it and runs after the error message is shown.
                    onSessionFailed(sessionStatus);
                    handleErrorCode(sessionStatus);
                }

            });
        }


        initDefaultView();
    }

    public void setHandlerListener(SafeHandler handler) {
        handlerListener = handler;
        L.e(TAG, "setHandlerListener handler" + handlerListener);
    }

    /**
     * Shares its callback handling with toggleMute: success posts 2024 with the parsed value, and
     * failure posts 2024 with errCode.
     */
    public void setMute(int mute) {
        logMessage("setMute");
        if (cameraManager != null) {
            cameraManager.setMute(mute, new OperationDelegateCallBack() {
                @Override
                public void onSuccess(int sessionId, int requestId, String data) {
                    try {
                        messageHandler.sendMessage(MessageUtil.getMessage(2024, 0, Integer.valueOf(data)));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int sessionId, int requestId, int errCode) {
                    Message message = MessageUtil.getMessage(2024, 1);
                    message.getData().putInt("errCode", errCode);
                    messageHandler.sendMessage(message);
                }
            });
        }
    }

    /**
     * Like onResumeAction, but it stops after the no-id, unsupported, offline and asleep checks,
     * leaving the overlay's loading state in place for an online, awake device.
     */
    public final void initDefaultView() {
        logMessage("initDefaultView");
        if (TextUtils.isEmpty(cameraManager.getDevId())) {
            showStatusMessage("");
        } else if (cameraManager.isNotSupport()) {
            showStatusText(R.string.A);
        } else if (!cameraManager.isOnline()) {
            showStatusText(R.string.a);
        } else if (cameraManager.isDeviceSleep() || !cameraManager.isDeviceWakeup()) {
            showStatusText(R.string.s);
        }
    }


    // These session errors schedule a new connection attempt.
    public final void handleErrorCode(int errCode) {
        if (errCode == -105 || errCode == -3) {
            messageHandler.sendMessage(MessageUtil.getMessage(2034, 0));
        }
    }

    /**
     * Any network status event during a preview is handled as a session failure with code -52.
     * That code is not one handleErrorCode retries, so the error stays until the user taps retry.
     */
    @Override
    public void onEvent(NetWorkStatusEventModel model) {
        if (cameraManager != null && cameraManager.isPreview()) {
            onSessionFailed(-52);
        }

    }

    /**
     * this$0 must be set before the SDK calls back. Success posts 2022 and failure posts 2021 with
     * errCode; only handlerListener sees these codes.
     */
    static class TalkStartCallback implements OperationDelegateCallBack{
        public HomeCameraView this$0;

        @Override
        public void onSuccess(int sessionId, int requestId, String data) {
            Message message = Message.obtain();
            message.what = 2022;
            message.getData().putString("intent_devid", HomeCameraView.getCameraManager(this$0).getDevId());
            HomeCameraView.getMessageHandler(this$0).sendMessage(message);
        }

        @Override
        public void onFailure(int sessionId, int requestId, int errCode) {
            Message message = Message.obtain();
            message.what = 2021;
            message.getData().putString("intent_devid", HomeCameraView.getCameraManager(this$0).getDevId());
            message.getData().putInt("errCode", errCode);
            HomeCameraView.getMessageHandler(this$0).sendMessage(message);
        }
    }

    /**
     * Success posts 2019 with the callback data; failure posts 2018 with second argument 1.
     * Neither is handled in this view's switch.
     */
    static class RecordStartCallback implements OperationDelegateCallBack{
        public HomeCameraView this$0;

        @Override
        public void onSuccess(int sessionId, int requestId, String data) {
            Message message = MessageUtil.getMessage(2019, 0, data);
            message.getData().putString("intent_devid", HomeCameraView.getCameraManager(this$0).getDevId());
            HomeCameraView.logView(this$0, "startRecord MSG_VIDEO_RECORD_BEGIN ARG1_OPERATE_SUCCESS handler=" + HomeCameraView.getMessageHandler(this$0) );
            HomeCameraView.getMessageHandler(this$0).sendMessage(message);
        }

        @Override
        public void onFailure(int sessionId, int requestId, int errCode) {
            Message message = MessageUtil.getMessage(2018, 1);
            message.getData().putString("intent_devid", HomeCameraView.getCameraManager(this$0).getDevId());
            HomeCameraView.logView(this$0, "startRecord MSG_VIDEO_RECORD_FAIL ARG1_OPERATE_FAIL handler=" + HomeCameraView.getMessageHandler(this$0) );
            HomeCameraView.getMessageHandler(this$0).sendMessage(message);
        }
    }

    /**
     * Posts the same 2020 messages as the callback inside startRecord, but reaches the view
     * through the static accessors.
     */
    static class RecordStopCallback implements OperationDelegateCallBack{
        public HomeCameraView this$0;

        @Override
        public void onSuccess(int sessionId, int requestId, String data) {
            Message message = MessageUtil.getMessage(2020, 0, data);
            message.getData().putString("intent_devid", HomeCameraView.getCameraManager(this$0).getDevId());
            HomeCameraView.logView(this$0, "startRecord MSG_VIDEO_RECORD_OVER ARG1_OPERATE_SUCCESS handler=" + HomeCameraView.getMessageHandler(this$0) );
            HomeCameraView.getMessageHandler(this$0).sendMessage(message);
        }

        @Override
        public void onFailure(int sessionId, int requestId, int errCode) {
            Message message = MessageUtil.getMessage(2020, 1);
            message.getData().putString("intent_devid", HomeCameraView.getCameraManager(this$0).getDevId());
            HomeCameraView.logView(this$0, "startRecord MSG_VIDEO_RECORD_OVER ARG1_OPERATE_FAIL handler=" + HomeCameraView.getMessageHandler(this$0) );
            HomeCameraView.getMessageHandler(this$0).sendMessage(message);
        }
    }
}
