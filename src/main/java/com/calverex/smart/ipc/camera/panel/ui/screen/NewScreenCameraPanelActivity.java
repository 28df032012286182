/*
 * Runs one call with a camera device on screen, from ringing to the end-of-call screen. onCreate
 * reads the call from the launching intent, builds a view model for the device, and then LiveData
 * observers drive the UI through its phases. Those phases are ringing (showRingingLayout),
 * connected (onCallConnected) and ended (showCallEndStatus, which closes the page after 1.5 s).
 * Remote video and the local camera preview share two slots, the full-screen container and a small
 * corner window. switchScreen swaps them, and refreshVideoLayout and fitViewSize re-derive every
 * size from the remote and local video sizes. Camera and microphone permissions go through confirm
 * dialogs, either queued while ringing or one at a time from a button, under request codes 13, 12
 * and 11. Each bottom dialog hides the control list while it is open.
 */
package com.calverex.smart.ipc.camera.panel.ui.screen;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.calverex.sdk.os.ThingOSDevice;
import com.calverex.smart.android.camera.sdk.ThingIPCSdk;
import com.calverex.smart.android.camera.sdk.api.ICameraConfigInfo;
import com.calverex.smart.android.camera.sdk.api.IThingIPCCore;
import com.calverex.smart.api.MicroContext;
import com.calverex.smart.api.service.MicroServiceManager;
import com.calverex.smart.call.module.api.bean.ThingCall;
import com.calverex.smart.call.module.api.bean.ThingCallChannel;
import com.calverex.smart.call.module.api.bean.ThingTargetState;
import com.calverex.smart.camera.base.activity.BaseCameraActivity;
import com.calverex.smart.camera.camerasdk.thingplayer.callback.OnRenderDirectionCallback;
import com.calverex.smart.camera.devicecontrol.MqttIPCCameraDeviceManager;
import com.calverex.smart.camera.devicecontrol.mode.CameraFocus;
import com.calverex.smart.camera.devicecontrol.mode.PTZDirection;
import com.calverex.smart.camera.ipccamerasdk.bean.CameraInfoBean;
import com.calverex.smart.camera.ipccamerasdk.dp.DpHelper;
import com.calverex.smart.camera.ipccamerasdk.monitor.Monitor;
import com.calverex.smart.camera.middleware.widget.AbsVideoViewCallback;
import com.calverex.smart.camera.middleware.widget.ThingCameraView;
import com.calverex.smart.camera.panelimpl.dialog.utils.CameraDialogUtil;
import com.calverex.smart.camera.panelimpl.dialog.utils.CameraToastUtil;
import com.calverex.smart.camera.panelimpl.screen.NewScreenCameraViewModel;
import com.calverex.smart.camera.panelimpl.screen.bean.CameraOperaStatus;
import com.calverex.smart.camera.panelimpl.screen.bean.ChannelInfo;
import com.calverex.smart.camera.panelimpl.screen.bean.ThingCallUIState;
import com.calverex.smart.camera.panelimpl.screen.bean.VideoPlayerStatus;
import com.calverex.smart.camera.panelimpl.screen.bean.VideoTalkStatus;
import com.calverex.smart.camera.panelimpl.screen.handdetect.GestureEffectAnimator;
import com.calverex.smart.camera.panelimpl.screen.handdetect.GestureType;
import com.calverex.smart.camera.panelimpl.screen.handdetect.HandLandmarkResult;
import com.calverex.smart.camera.panelimpl.screen.push.ScreenCameraCallHandler;
import com.calverex.smart.camera.panelimpl.screen.util.DeviceUtils;
import com.calverex.smart.camera.uiview.utils.DensityUtil;
import com.calverex.smart.camera.uiview.view.CodeDrawPTZControlView;
import com.calverex.smart.camera.uiview.view.NewUIPTZControlView;
import com.calverex.smart.camera.utils.AppUtils;
import com.calverex.smart.camera.utils.AudioUtils;
import com.calverex.smart.camera.utils.L;
import com.calverex.smart.camera.utils.PermissionUtils;
import com.calverex.smart.camera.utils.SharedPreferencesUtil;
import com.calverex.smart.ipc.camera.panel.ui.R;
import com.calverex.smart.ipc.camera.panel.ui.databinding.ActivityScreenCameraPanelNewBinding;
import com.calverex.smart.ipc.camera.panel.ui.databinding.ScreenCameraMobileWindowNewBinding;
import com.calverex.smart.ipc.panel.api.AbsCameraEventReportService;
import com.calverex.smart.ipc.panel.api.AbsCameraFloatWindowService;
import com.calverex.smart.ipc.panel.api.dialog.DialogBuilder;
import com.calverex.smart.ipc.panel.api.dialog.IDialog;
import com.calverex.smart.ipc.panel.api.doorbell.bean.VoiceTypeBean;
import com.calverex.smart.model.manager.api.AiModelManagerService;
import com.calverex.smart.model.manager.api.bean.ModelInfoCallback;
import com.calverex.smart.model.manager.api.bean.ModelResponseBean;
import com.calverex.smart.modular.annotation.ThingOptionalApi;
import com.calverex.smart.sdk.bean.DeviceBean;
import com.calverex.smart.uispecs.component.SwitchButton;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;

import kotlin.Pair;

/**
 * Screen-based IPC call panel.
 */
@ThingOptionalApi
public class NewScreenCameraPanelActivity extends BaseCameraActivity implements View.OnClickListener {

    /**
     * Inflated in onCreate before any other view work. Every UI method reads it, so nothing here
     * may run before setContentView.
     */
    public ActivityScreenCameraPanelNewBinding binding;
    /**
     * The corner window's own binding, taken from binding.mobileWindow. Its monitor is the local
     * camera view until switchScreen moves it into the main container.
     */
    public ScreenCameraMobileWindowNewBinding mobileWindowBinding;
    /**
     * Built in onCreate through a custom factory that passes the device id and this lifecycle.
     * Every observer in bindViewModel reads from it.
     */
    public NewScreenCameraViewModel viewModel;
    /**
     * Created in bindViewModel. Its frames reach onLocalFrame, and onDestroy releases it and sets
     * it to null.
     */
    public GestureEffectAnimator localGestureAnimator;
    /**
     * Twin of the local animator for gestures reported from the remote side. Its frames reach
     * onRemoteFrame.
     */
    public GestureEffectAnimator remoteGestureAnimator;
    /**
     * True while the remote camera view fills the screen. switchScreen flips it, and it picks
     * which width/height pair (remote or local) sizes the main view.
     */
    public boolean isRemoteMain = true;

    // Set once the main and mobile window views have been swapped
    public boolean screenSwitched = false;

    // Remote video stream size
    public int videoWidth = 16;
    /**
     * Starts as a 16:9 guess so layout has a ratio before onVideoSizeChanged reports the real
     * stream size.
     */
    public int videoHeight = 9;

    // Local captured video size
    public int localWidth = 3;
    /**
     * Starts as a 3:4 portrait guess. onLocalSizeChanged only overwrites it with positive sizes
     * that differ from the current ones.
     */
    public int localHeight = 4;
    /**
     * Looked up in onCallConnected, so it stays null while ringing. onBlurClick then skips the
     * trace id.
     */
    public AiModelManagerService aiModelService;

    // Mobile window fixed size, computed once the local video size is known
    public int windowWidth = 0;
    /**
     * Zero means "not computed yet". onConfigurationChanged and onLocalSizeChanged reset both to
     * zero, so the next refreshVideoLayout derives them again from the local aspect ratio.
     */
    public int windowHeight = 0;

    /**
     * Flipped by a double tap in toggleFitMode. In fitViewSize it chooses between a view that
     * fills the container and a view shrunk to the video's aspect ratio.
     */
    public boolean scaleFit = false;
    /**
     * Created in onCreate. dispatchTouchEvent feeds it only touches inside the video container,
     * and none while the views are swapped.
     */
    public GestureDetector gestureDetector;
    /**
     * Set by a double tap and cleared on the gesture's ACTION_UP or ACTION_CANCEL. While it is
     * set, onMonitorTouch swallows monitor touches, so the monitor never handles the double tap as
     * well.
     */
    public boolean touchConsumed = false;

    /**
     * The most recent permission dialog. requestPermissionWithDialog refuses to open another while
     * this one is showing, and onDestroy cancels it.
     */
    public IDialog cameraDialog;
    /**
     * Registered with observeForever, so the lifecycle never removes it. onDestroy must remove it
     * by hand.
     */
    public Observer<ThingCallUIState> callStateObserver = null;
    /**
     * Copied from the call extras only when the value there is a Boolean. While it is false,
     * showRingingLayout keeps the video answer button disabled until the first remote frame
     * arrives.
     */
    public boolean answerBeforePreview = false;
    /**
     * Set only when onLocalSizeChanged receives a valid local size. It gates the corner window
     * size computation, forcing that window visible, and hiding its placeholders.
     */
    public boolean videoSizeKnown = false;
    /**
     * Read from the intent in onCreate and again in onNewIntent. When true, an unanswered incoming
     * call is answered by clicking the matching answer button.
     */
    public boolean autoAccept = false;
    /**
     * When true, every supported control button shows. When false, only the first four in
     * collectControlViews order show.
     */
    public boolean panelExpanded = false;
    /**
     * True when either PTZ or zoom is supported, see onPtzSupportChanged. It makes the PTZ button
     * a candidate for the control list.
     */
    public boolean isPtzSupported = false;
    /**
     * Set once from the view model in bindViewModel. It puts the toggle button into the control
     * list.
     */
    public boolean isToggleSupported = false;
    /**
     * Set from isMultiChannelSupported in bindViewModel. It puts the channel button into the
     * control list.
     */
    public boolean isMultiCameraEnabled = false;
    /**
     * Refreshed in refreshVoiceTypeState after the call connects.
     */
    public boolean isVoiceTypeSupported = false;
    /**
     * These three flags and the ones above are the only inputs to collectControlViews. With the
     * defaults, the list holds just the gesture and blur buttons.
     */
    public boolean isBlurDialogEnabled = false;
    public boolean isGestureDialogEnabled = true;
    public boolean isBlurButtonEnabled = true;
    /**
     * Flipped by taps on the panel or the camera view once connected, and passed to
     * setControlsVisible as its "hidden" argument.
     */
    public boolean controlsHidden = false;
    /**
     * Set in onCallConnected. Before that, taps on the panel do not hide the controls and the
     * expand button never shows.
     */
    public boolean isConnected = false;
    /**
     * Becomes true with the first positive remote size. After that, connecting and loading states
     * no longer cover the video with status text.
     */
    public boolean hasVideoFrame = false;
    /**
     * When true, setControlsVisible hides and shows the PTZ hint layout with the rest of the
     * controls, instead of managing the PTZ button.
     */
    public boolean ptzHintVisible;
    public CameraInfoBean.MediaParams mediaParams;
    /**
     * Guards the one-off layout refresh on the first successful video talk status, see
     * onVideoTalkStatus.
     */
    public boolean mediaParamsLoaded;
    /**
     * Follows the enable flag of the view model's audio status. When false, mic button clicks are
     * ignored and updatePermissionState dims the button.
     */
    public boolean isMicEnabled = true;
    /**
     * Follows the enable flag of the video talk status. When false, video talk button clicks are
     * ignored and the button is dimmed.
     */
    public boolean isVideoTalkEnabled = true;
    /**
     * Set when requestSinglePermission asks for the microphone. A grant under code 11 then
     * performs the toggle that started the request, and any denial clears it.
     */
    public boolean pendingAudioPermission = false;
    /**
     * Camera counterpart of the audio flag, handled under request code 12.
     */
    public boolean pendingCameraPermission = false;
    /**
     * Set before every runtime request or settings launch. While set, onStop does not schedule the
     * finish and onPause keeps the video views running. onResume uses it to recheck grants after
     * the user returns.
     */
    public boolean permissionSettingsOpened = false;
    /**
     * Once set, later calls to requestAppPermissions return at once, so the ringing-time queue
     * runs a single time while this stays set.
     */
    public boolean permissionRequestInProgress = false;
    /**
     * Missing permissions waiting for their own confirm dialog, asked in order: camera first, then
     * microphone.
     */
    public final Queue<String> pendingPermissions = new LinkedList<>();
    /**
     * Permissions the user confirmed in the queued dialogs. requestPermissionsQueued asks for them
     * all at once.
     */
    public final List<String> permissionsToRequest = new ArrayList<>();
    /**
     * Mirrors the local switch in the blur dialog and is reseeded from the view model each time
     * the dialog opens.
     */
    public boolean isLocalBlurOn = false;
    public boolean isRemoteBlurOn = false;
    /**
     * The user's camera choice before answering. updatePermissionState also forces it true while a
     * video call lacks camera permission.
     */
    public boolean isCameraOff = false;
    /**
     * The user's microphone choice before answering. It is forced true whenever the record
     * permission is missing.
     */
    public boolean isMicrophoneOff = false;
    /**
     * True only for calls placed from this side with the audio channel. Most layout methods then
     * keep video views, the control list and the status overlay hidden.
     */
    public boolean isOutgoingAudioCall = false;
    /**
     * Voice type code from the view model or the voice dialog. Type 0 plays no toast, and codes 0
     * to 4 map to icons and names below.
     */
    public int voiceType = 0;
    /**
     * Reloaded from the debug preferences on every resume and passed on to the view model.
     */
    public boolean isGestureDebugLog = false;

    /**
     * Carries only the delayed finish from onStop. onResume clears it once the call is accepted or
     * connected, and onDestroy clears it for good.
     */
    public Handler uiHandler = new Handler();

    // Call duration timer
    public long startTimeMillis;
    /**
     * Used only for callTimerRunnable, so removeCallbacks on it stops the clock.
     */
    public final Handler timerHandler = new Handler();
    /**
     * Holds the 30 s permission recheck posted by updatePermissionState.
     */
    public final Handler permissionTimeoutHandler = new Handler();

    /**
     * Call duration timer
     */
    public final Runnable callTimerRunnable = new Runnable() {
        @Override
        public void run() {
            // Whole seconds since connect. For example, 125,400 ms gives 125 s, shown as "02:05".
            // Minutes are not capped at 59, so 3725 s shows "62:05".
            long elapsed = (System.currentTimeMillis() - startTimeMillis) / 1000;
            long minutes = elapsed / 60;
            long seconds = elapsed % 60;
            binding.callTime.setText(String.format("%02d:%02d", minutes, seconds));
            timerHandler.postDelayed(this, 1000);
        }
    };

    /**
     * Created in onCreate before the title is built, because getChannelSwitchText reads the
     * current channel through it.
     */
    public MqttIPCCameraDeviceManager deviceManager = null;

    /**
     * Hooks the main camera view. When it is created, it registers with the view model and has its
     * touches routed through onMonitorTouch.
     */
    public final AbsVideoViewCallback videoViewCallback = new AbsVideoViewCallback() {
        @Override
        public void onCreated(Object view) {
            super.onCreated(view);
            viewModel.registerIotcListener(view);
            bindMonitor(view);
        }

        @Override
        public void videoViewClick() {
            // After a swap, a tap on the remote view in the corner window swaps the views back
            // instead of toggling the controls.
            if (isLocalInMobileWindow()) {
                switchScreen();
                return;
            }
            if (!isConnected) return;
            controlsHidden = !controlsHidden;
            setControlsVisible(controlsHidden);
        }
    };


    /**
     * Shared by the inline PTZ control and the PTZ dialog. Each press publishes one direction, and
     * releasing the finger stops the movement.
     */
    public final NewUIPTZControlView.OnPTZTouchLisenter ptzTouchListener =
            new NewUIPTZControlView.OnPTZTouchLisenter() {
                @Override
                public void onLeft() {
                    viewModel.publishPtzDirection(PTZDirection.LEFT);
                }

                @Override
                public void onRight() {
                    viewModel.publishPtzDirection(PTZDirection.RIGHT);
                }

                @Override
                public void onUp() {
                    viewModel.publishPtzDirection(PTZDirection.UP);
                }

                @Override
                public void onDown() {
                    viewModel.publishPtzDirection(PTZDirection.DOWN);
                }

                @Override
                public void onTouchEventUp() {
                    viewModel.stopPtz();
                }
            };

    /**
     * Swipe directions on the rendered video. It is attached only when onPtzSupportChanged reports
     * PTZ support, and a cancelled swipe stops the movement.
     */
    public final OnRenderDirectionCallback renderDirectionCallback = new OnRenderDirectionCallback() {
        @Override
        public void onCancel() {
            viewModel.stopPtz();
        }

        @Override
        public void onDown() {
            viewModel.publishPtzDirection(PTZDirection.DOWN);
        }

        @Override
        public void onLeft() {
            viewModel.publishPtzDirection(PTZDirection.LEFT);
        }

        @Override
        public void onRight() {
            viewModel.publishPtzDirection(PTZDirection.RIGHT);
        }

        @Override
        public void onUp() {
            viewModel.publishPtzDirection(PTZDirection.UP);
        }
    };

    /**
     * Time of the last accepted swap. For example, a second tap 300 ms after a swap is dropped and
     * a tap 600 ms after it goes through.
     */
    public long lastSwitchTimeMillis = 0;

    /**
     * Fires 30 s after updatePermissionState finds a permission missing. It runs the check again
     * with toasts, and that check posts it again while the permission is still missing.
     */
    public final Runnable permissionTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            if (isFinishing()) return;
            updatePermissionState(true);
        }
    };

    /**
     * The expand button is needed only once connected, never in an outgoing audio call, and only
     * when more than four controls are supported. Five supported buttons show it; four do not.
     */
    private boolean hasMoreControls() {
        return isConnected && !isOutgoingAudioCall && collectControlViews().size() > 4;
    }

    @Override
    public void finish() {
        super.finish();
        L.d("NewScreenCameraPanelActivity", "finish");
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        applyImmersiveMode();
        windowWidth = 0;
        windowHeight = 0;
        binding.getRoot().post(this::refreshAfterRotation);
    }

    /**
     * Picks the Chinese or other variant of the channel mode icons in getModeDrawable by comparing
     * the language code with "zh".
     */
    private boolean isChineseLocale() {
        return getResources().getConfiguration().locale
                .getLanguage().equals("zh");
    }

    /**
     * Runs after super.onCreate and before inflation. The flags let the call light the screen,
     * show above the lock screen and keep it on. FLAG_LAYOUT_NO_LIMITS with transparent bars lets
     * the video draw behind the system bars.
     */
    public void setContentViewBefore(Bundle savedInstanceState) {
        AudioUtils.initAudio(AppUtils.getAppContext());

        Window window = this.getWindow();
        window.addFlags(
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                        | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                        | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        window.setStatusBarColor(Color.TRANSPARENT);
        window.setNavigationBarColor(Color.TRANSPARENT);

        applyImmersiveMode();
    }

    /**
     * Order matters here. The title feature has to be requested before super.onCreate, and the
     * view model and its observers are set up before any button state is applied. Without a call
     * in the intent, the page finishes at once.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentViewBefore(savedInstanceState);
        binding = ActivityScreenCameraPanelNewBinding.inflate(getLayoutInflater());
        mobileWindowBinding = binding.mobileWindow;
        setContentView(binding.getRoot());
        // Sizes can change without a config change, for example when bars or insets change. This
        // listener refits the main video each time.
        binding.videoContainer.addOnLayoutChangeListener(
                (v, l, t, r, b, ol, ot, or, ob) -> onVideoLayoutChanged(v, l, t, r, b, ol, ot, or, ob));
        deviceManager = new MqttIPCCameraDeviceManager(mDevId, this, 0);
        ThingCall call = (ThingCall) getIntent().getParcelableExtra("thing_call");
        if (call == null) {
            // Nothing else in onCreate runs, so the view model is never created for this instance.
            finishActivity();
            return;
        }
        autoAccept = getIntent().getBooleanExtra("extra_screen_camera_auto_accept", false);
        if (autoAccept) {
            // An auto-accepted call marks the call handler as handled up front, as the answer
            // paths do through clearCallNotification.
            ScreenCameraCallHandler.getInstance().setCallHandled(true);
        }
        boolean outgoing = call.getOutgoing();
        boolean isVideo;
        // A missing channel type counts as video. Only the AUDIO channel value makes an audio-only
        // call.
        if (call.getChannelType() != null && call.getChannelType() == ThingCallChannel.AUDIO.getValue()) {
            isVideo = false;
        } else {
            isVideo = true;
        }
        // The view model needs the device id and this lifecycle, so a factory supplies them.
        // ViewModelProvider then keeps the same instance across configuration changes.
        viewModel = new ViewModelProvider(this,
                new ViewModelProvider.Factory() {
                    @NonNull
                    @Override
                    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
                        return (T) new NewScreenCameraViewModel(mDevId, getLifecycle());
                    }
                }).get(NewScreenCameraViewModel.class);
        viewModel.setCurrentCall(call);
        viewModel.setVideo(isVideo);
        // The extra is untyped. Any non-Boolean value or a missing key leaves answerBeforePreview
        // false.
        Object answerBeforePreviewObj = call.getExtra().get("answerBeforePreview");
        if (answerBeforePreviewObj instanceof Boolean) {
            answerBeforePreview = (Boolean) answerBeforePreviewObj;
        }
        L.d("NewScreenCameraPanelActivity", "answerBeforePreview =" + answerBeforePreview);
        // Only a call placed from this side without video counts. An incoming audio call still
        // uses the video ringing layout.
        isOutgoingAudioCall = outgoing && !isVideo;
        bindViewModel(outgoing);
        // Buttons start from the pre-answer choices, so a mic or camera that was turned off shows
        // as selected.
        binding.micButton.setSelected(isMicrophoneOff);
        binding.videoTalkButton.setSelected(isCameraOff);
        // Applies the camera flag to the ringing toggle text, which bindViewModel cannot do
        // because it runs before the flags are shown.
        updateCameraButton();
        binding.speakerButton.setSelected(true);
        if (isOutgoingAudioCall) {
            setupOutgoingAudioLayout();
        }
        String channelText;
        // Returns null when the channel switch is not supported or reading it fails. The title
        // then shows the bare device name.
        String channelTextUI = getChannelSwitchText();
        if (channelTextUI == null) {
            channelText = "";
        } else {
            // Builds a suffix from "-", a separator resource and the current channel code,
            // appended to the device name.
            channelText = "-" + AppUtils.getAppContext().getString(com.calverex.smart.camera.panelimpl.R.string.i)
                    + getChannelSwitchText();
        }
        binding.deviceName.setText(viewModel.getDeviceName() + channelText);
        binding.callHint.setText(R.string.O0);
        // The callback is in place before createVideoView, so onCreated registers the new view and
        // binds its touches.
        binding.cameraView.setViewCallback(videoViewCallback);
        binding.cameraView.createVideoView(mDevId);
        binding.cameraView.setCameraViewDoubleClickEnable(false);
        // onDown returns true so the detector keeps tracking the touch sequence. Without it,
        // onDoubleTap would not fire.
        gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Marks the gesture consumed so the monitor ignores the rest of this double tap.
                NewScreenCameraPanelActivity.this.touchConsumed = true;
                NewScreenCameraPanelActivity.this.toggleFitMode();
                return true;
            }
        });
        bindClickListeners();
        // The entry report is sent only for real (non-virtual) devices, and only if the report
        // service is registered. The product id is empty when the device has no product bean.
        if (mDevId != null) {
            DeviceBean deviceBean = ThingOSDevice.getDeviceBean(mDevId);
            if (deviceBean != null && !deviceBean.isVirtual()) {
                Map<String, Object> params = new HashMap<>();
                params.put("devId", deviceBean.devId);
                params.put("productId", deviceBean.getProductBean() != null ? deviceBean.getProductBean().getId() : "");
                params.put("pageType", "preview");
                params.put("entry", "screenIPCCall");
                params.put("isMultiPrview", false);
                AbsCameraEventReportService cameraEventService = (AbsCameraEventReportService) MicroServiceManager.getInstance()
                        .findServiceByName(AbsCameraEventReportService.class.getName());
                if (cameraEventService != null) {
                    cameraEventService.sendEntryReportLog(params);
                }
            }
            // The same device icon fills the ringing avatar, the audio call avatar and the corner
            // window cover image.
            if (deviceBean != null && !TextUtils.isEmpty(deviceBean.getIconUrl())) {
                binding.ringingAvatar.setImageURI(Uri.parse(deviceBean.getIconUrl()));
                binding.audioCallAvatar.setImageURI(Uri.parse(deviceBean.getIconUrl()));
                mobileWindowBinding.coverImage.setImageURI(Uri.parse(deviceBean.getIconUrl()));
            }
        }
        L.e("NewScreenCameraPanelActivity", "onCreate");

    }

    @Override
    public void initTheme() {
        // The theme is set by the base class hook rather than in the manifest.
        setTheme(com.calverex.smart.ipc.camera.ui.R.style.n);
    }

    /**
     * Shows the status bar and hides the navigation bar.
     */
    @SuppressLint("WrongConstant")
    private void applyImmersiveMode() {
        android.view.Window window = getWindow();
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
            // API 30+: use the WindowInsetsController API
            window.setDecorFitsSystemWindows(false);
            android.view.WindowInsetsController insetsController = window.getInsetsController();
            if (insetsController != null) {
                insetsController.show(android.view.WindowInsets.Type.statusBars());
                insetsController.hide(android.view.WindowInsets.Type.navigationBars());
                insetsController.setSystemBarsBehavior(
                        android.view.WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
                // Clear the light status bar appearance
                insetsController.setSystemBarsAppearance(
                        0,
                        android.view.WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS);
            }
        } else {
            // Older APIs: legacy system UI flags
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    /**
     * Posted from onConfigurationChanged so sizes are read after the new layout pass. The title
     * margin depends on the status bar height, which can change with orientation.
     */
    public final void refreshAfterRotation() {
        refreshVideoLayout();
        // Re-apply the title top margin below the status bar
        if (isConnected && !isOutgoingAudioCall) {
            int statusBarHeight = com.calverex.smart.camera.utils.chaos.DensityUtil.getStatusBarHeight(this);
            RelativeLayout.LayoutParams lp =
                    (RelativeLayout.LayoutParams) binding.deviceName.getLayoutParams();
            lp.setMargins(0,
                    statusBarHeight + DensityUtil.dip2px(16),
                    0, 0);
            binding.deviceName.setLayoutParams(lp);
        }
    }


    /**
     * Refits the main video when the video container changes size.
     */
    public final void onVideoLayoutChanged(View v, int left, int top, int right, int bottom,
                                           int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Only handle dimension changes (filter relocation-only layout events)
        int newWidth = right - left;
        int newHeight = bottom - top;
        int oldWidth = oldRight - oldLeft;
        int oldHeight = oldBottom - oldTop;
        // Moving without resizing changes nothing the video depends on. For example, left 0→10
        // with right 100→110 keeps width 100 and is skipped.
        if (newWidth == oldWidth && newHeight == oldHeight) {
            return;
        }
        // A collapsed or hidden container has no size to fit into yet.
        if (newWidth <= 0 || newHeight <= 0) {
            return;
        }
        // The main slot holds the remote view unless the views are swapped, and the size pair
        // follows whichever view is there.
        View mainView = isRemoteMain ? binding.cameraView : mobileWindowBinding.monitor;
        int vW = isRemoteMain ? videoWidth : localWidth;
        int vH = isRemoteMain ? videoHeight : localHeight;
        if (vW <= 0 || vH <= 0) return;
        fitViewSize(binding.videoContainer, mainView, vW, vH, true);
    }

    /**
     * Wires every view model stream to the UI. initData runs first so the streams exist, and the
     * call state observer is registered forever and removed in onDestroy. An outgoing video call
     * with camera permission starts the local camera right away.
     */
    public final void bindViewModel(boolean outgoing) {
        viewModel.initData();
        viewModel.getPtzSupported().observe(this, this::onPtzSupportChanged);
        viewModel.getRemoteVideoSizeLiveData().observe(this, this::onVideoSizeChanged);
        viewModel.getVideoErrorData().observe(this, this::onVideoStatusChanged);
        viewModel.getLocalVideoSizeLiveData().observe(this, this::onLocalSizeChanged);
        // The support flag is read once. The current toggle state is queried only when the device
        // supports it, and onToggleStateChanged applies the reply.
        isToggleSupported = viewModel.isToggleSupported();
        if (isToggleSupported) {
            viewModel.queryToggleState();
        }
        isMultiCameraEnabled = viewModel.isMultiChannelSupported();
        // Refreshes the control list now that the toggle and multi-channel flags are known, before
        // any other callback arrives.
        updateControlLayout();
        viewModel.getToggleStateData().observe(this, this::onToggleStateChanged);
        viewModel.getPtzStatus().observe(this, this::onPtzDpChanged);
        viewModel.getPersonSegmentStatusLiveData().observe(this, this::onBlurStateChanged);
        viewModel.getPersonSegmentReadyLiveData().observe(this, this::onBlurEnabledChanged);
        viewModel.getPlayerStatus().observe(this, this::onPlayerStatus);
        viewModel.getCurrentChannel().observe(this, this::onCameraModeChanged);
        viewModel.getAudioStatus().observe(this, this::onAudioOperaStatus);
        viewModel.getVideoTalkStatus().observe(this, this::onVideoTalkStatus);
        viewModel.getMuteStatus().observe(this, this::onVideoOperaStatus);
        callStateObserver = this::onCallUiState;
        viewModel.getCallUiState().observeForever(callStateObserver);
        viewModel.getErrorCode().observe(this, this::showErrorCode);
        viewModel.getTipMessageData().observe(this, this::showTipMessage);
        localGestureAnimator = new GestureEffectAnimator(this);
        localGestureAnimator.setFrameListener(this::onLocalFrame);
        remoteGestureAnimator = new GestureEffectAnimator(this);
        remoteGestureAnimator.setFrameListener(this::onRemoteFrame);
        // Copied to locals so the worker thread preloads these exact instances even if the fields
        // are later set to null.
        GestureEffectAnimator local = localGestureAnimator;
        GestureEffectAnimator remote = remoteGestureAnimator;
        // Decoding the effect frames may be slow, so it runs off the main thread. A gesture that
        // arrives before the preload ends goes to an animator whose frames may not be loaded yet.
        new Thread(() -> preloadGestureEffects(local, remote)).start();
        viewModel.getLocalGestureTypeLiveData().observe(this, this::playLocalGesture);
        viewModel.getRemoteGestureTypeLiveData().observe(this, this::playRemoteGesture);
        // Only for calls placed from this side. Incoming calls open the camera after answering, in
        // onCallUiState or onPlayerStatus.
        if (viewModel.isVideo() && outgoing && PermissionUtils.hasCameraPermission(this)) {
            viewModel.openCamera(this);
            binding.videoTalkButton.setSelected(true);
            // Shows the corner placeholders until the first local frame renders, see
            // onRenderFinished.
            showMobileWindow();
        }
    }

    /**
     * The PTZ button counts as supported when either PTZ or zoom is, because the control dialog
     * offers both. Swipe-to-move and the hint layout depend on PTZ alone.
     */
    public final void onPtzSupportChanged(Boolean supported) {
        boolean zoomSupported = viewModel.isZoomSupported();
        isPtzSupported = supported || zoomSupported;
        updateControlLayout();
        if (!supported) {
            binding.ptzHintLayout.setVisibility(View.GONE);
        }
        if (supported) {
            binding.cameraView.supportRenderDirection(renderDirectionCallback);
        }
    }

    /**
     * A positive size marks the first remote frame. Before the call is accepted, that also lifts
     * the preview mask and enables the video answer button that showRingingLayout disabled.
     */
    public final void onVideoSizeChanged(Pair<Integer, Integer> pair) {
        videoWidth = pair.getFirst();
        videoHeight = pair.getSecond();
        if (videoWidth > 0 && videoHeight > 0) {
            hasVideoFrame = true;
            hideStatusText();
            if (!viewModel.isCallAccepted()) {
                binding.previewMask.setVisibility(View.GONE);
                binding.answerVideoIcon.setImageResource(R.drawable.p);
                binding.answerVideoIcon.setAlpha(1.0f);
                binding.answerVideoButton.setEnabled(true);
                binding.answerVideoButton.setAlpha(1.0f);
            }
        }
        // Runs even for a zero size, so the layout always follows the latest report.
        refreshVideoLayout();
    }

    /**
     * Ignores null, non-positive and unchanged sizes. A real change clears the stored corner
     * window size so refreshVideoLayout rebuilds it at the new aspect ratio.
     */
    public final void onLocalSizeChanged(Pair<Integer, Integer> pair) {

        if (pair != null && pair.getFirst() > 0 && pair.getSecond() > 0
                && (localWidth != pair.getFirst() || localHeight != pair.getSecond())) {
            localWidth = pair.getFirst();
            localHeight = pair.getSecond();
            windowWidth = 0;
            windowHeight = 0;
            videoSizeKnown = true;
            refreshVideoLayout();
        }
    }

    /**
     * Drives the local camera preview. A true result resumes the monitor and waits for its first
     * render to hide the placeholders. A false result pauses it and shows the placeholders in the
     * corner, or hides the main container when the local view is full screen.
     */
    public final void onVideoTalkStatus(VideoTalkStatus videoTalkStatus) {
        isVideoTalkEnabled = videoTalkStatus.getEnable();
        // The enable flag changes the video talk button's dimming, so the permission state is
        // redrawn first.
        updatePermissionState(false);
        boolean enable = videoTalkStatus.getResult();
        videoTalkStatus.getConnect();
        if (enable) {
            // The first successful status triggers a single layout refresh, so the corner window
            // uses the now-active local view.
            if (!mediaParamsLoaded) {
                refreshVideoLayout();
                mediaParamsLoaded = true;
            }
            setAnswerSelected(false);
            mobileWindowBinding.monitor.onResume();
            // Set again on every success, because onRenderFinished removes the listener after the
            // first frame.
            mobileWindowBinding.monitor.setOnRenderListener(this::onRenderReady);
            if (!isRemoteMain) {
                binding.videoContainer.setVisibility(View.VISIBLE);
            }

        } else {
            // Selected marks the video talk button as camera-off while the local camera is
            // stopped.
            setAnswerSelected(true);
            mobileWindowBinding.monitor.setOnRenderListener(null);
            mobileWindowBinding.monitor.onPause();
            if (!isRemoteMain) {
                hideMobileWindowViews();
                binding.videoContainer.setVisibility(View.GONE);
            } else {
                showMobileWindow();
                mobileWindowBinding.getRoot().setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Null leaves the status text as it is. Only an explicit true or false changes it.
     */
    public final void onVideoStatusChanged(Boolean enabled) {
        if (Boolean.TRUE.equals(enabled)) {
            showStatusText(true, R.string.g1);
        } else if (Boolean.FALSE.equals(enabled)) {
            hideStatusText();
        }
    }

    /**
     * The mute status sets both whether the speaker button can be pressed and whether it shows as
     * selected.
     */
    public final void onVideoOperaStatus(CameraOperaStatus status) {
        binding.speakerButton.setEnabled(status.getEnable());
        binding.speakerButton.setSelected(status.getResult());
    }

    /**
     * A selected mic button means the mic is off, so it shows the inverse of the result. A failed
     * start with a negative code shows one of two error toasts, a separate one for -20007.
     */
    public final void onAudioOperaStatus(CameraOperaStatus status) {
        isMicEnabled = status.getEnable();
        updatePermissionState(false);
        binding.micButton.setSelected(!status.getResult());
        if (status.getResult()) {
            // Turning the mic on reminds the user of a non-default voice type.
            if (voiceType != 0) {
                showSelectedVoiceToast(voiceType);
            }
        }
        if (!status.getResult() && status.getErrorCode() < 0) {
            if (status.getErrorCode() == -20007) {
                CameraToastUtil.showErrorToast(NewScreenCameraPanelActivity.this, R.string.q2);
            } else {
                CameraToastUtil.showErrorToast(NewScreenCameraPanelActivity.this, R.string.w2);
            }
        }
    }

    /**
     * Maps call phases to layouts. Once the view model marks the call finished, later states are
     * ignored, so the end screen shows and schedules its finish once. Every terminal state marks
     * the call finished before showing its end text.
     */
    public final void onCallUiState(ThingCallUIState state) {
        L.d("NewScreenCameraPanelActivity", "mCallUiStateObserver state:" + state);
        if (viewModel.isCallFinished() || isFinishing()) return;

        switch (state) {
            case RINGING:
                showRingingLayout();
                break;
            case INITIATING_VIDEO:
            case INITIATING_VOICE:
                onCallConnected();
                break;
            case ANSWERED:
                // Recording starts only when the user left the mic on and permission is granted.
                // In every other case recording is stopped, so a muted choice made while ringing
                // holds.
                if (!isMicrophoneOff && PermissionUtils.hasRecordAudioPermission()) {
                    viewModel.startAudioRecording(NewScreenCameraPanelActivity.this);
                } else {
                    viewModel.stopRecording();
                }

                // Incoming accepted video calls open the local camera here. If the user turned it
                // off or permission is missing, the button shows camera-off instead.
                if (viewModel.getCurrentCall() != null && !viewModel.getCurrentCall().getOutgoing()) {
                    if (viewModel.isCallAccepted() && viewModel.isVideo()) {
                        if (!isCameraOff && PermissionUtils.hasCameraPermission(this)) {
                            viewModel.openCamera(this);
                            viewModel.connectCameraChannel();
                        } else {
                            setAnswerSelected(true);
                        }
                    }
                }
                break;
            case OTHER_ANSWERED:
                clearCallNotification();
                viewModel.setCallFinished(true);
                showCallEndStatus(getString(R.string.e));
                break;
            case ALREADY_REJECTED:
                // Unlike the other end states, this one leaves the call notification as it is.
                viewModel.setCallFinished(true);
                showCallEndStatus(getString(R.string.f));
                break;
            case CANCEL:
                clearCallNotification();
                viewModel.setCallFinished(true);
                showCallEndStatus(getString(R.string.o0));
                break;
            case BUSY:
                clearCallNotification();
                viewModel.setCallFinished(true);
                showCallEndStatus(getString(R.string.g));
                break;
            case TIMEOUT:
                clearCallNotification();
                viewModel.setCallFinished(true);
                showCallEndStatus(getString(R.string.k));
                break;
            case ERROR:
                clearCallNotification();
                viewModel.setCallFinished(true);
                showCallEndStatus(getString(R.string.j));
                break;
            case STOP:
                clearCallNotification();
                viewModel.setCallFinished(true);
                showCallEndStatus(getString(R.string.Z0));
                break;
            case NETWORK_ERROR:
                clearCallNotification();
                viewModel.setCallFinished(true);
                showCallEndStatus(getString(R.string.C));
                break;
            default:
                break;
        }
    }

    /**
     * Fires after a channel switch finishes. It re-enables the channel button that onClick or
     * selectChannel disabled and relayouts for the new stream.
     */
    public final void onCameraModeChanged(Integer modeType) {
        binding.channelButton.setEnabled(true);
        updateCameraModeIcon(modeType);
        refreshVideoLayout();
    }

    public final void onBlurEnabledChanged(Boolean enabled) {
        // The person segmentation ready stream decides whether the blur button can be pressed.
        binding.blurButton.setEnabled(enabled);
    }

    public final void onBlurStateChanged(Boolean enabled) {
        // The blur button, its icon and the icon image all follow the segmentation on/off state.
        binding.blurButton.setSelected(enabled);
        binding.blurIcon.setSelected(enabled);
        binding.blurIcon.setImageResource(enabled ? R.drawable.T : R.drawable.U);
    }

    /**
     * Only the calibrating and rotate values produce a toast. Any other value, and null, is
     * ignored.
     */
    public final void onPtzDpChanged(String dpValue) {
        if (dpValue == null) return;
        if (dpValue.equals(PTZDirection.CALIBRATING.getDpValue())) {
            CameraToastUtil.showTipToast(NewScreenCameraPanelActivity.this, R.string.H0);
        } else if (dpValue.equals(PTZDirection.ROTATE.getDpValue())) {
            CameraToastUtil.showTipToast(NewScreenCameraPanelActivity.this, R.string.I0);
        }
    }

    public final void onToggleStateChanged(Boolean enabled) {
        // A null state counts as off, so the toggle starts unselected until the device answers.
        boolean isOn = enabled != null && enabled;
        binding.toggleButton.setSelected(isOn);
        binding.toggleIcon.setSelected(isOn);
        binding.toggleIcon.setImageResource(isOn ? R.drawable.h0 : R.drawable.i0);
    }

    /**
     * Reacts to the player's connection stages. Loading text shows only before the first frame.
     * PREVIEW_START reveals the video, enables hang-up, may auto-answer, and starts audio and
     * camera according to the call direction and answer state.
     */
    public final void onPlayerStatus(VideoPlayerStatus status) {
        L.d("NewScreenCameraPanelActivity", "getConnectStatus, state=" + status);
        switch (status) {
            case P2P_CONNECTING:
                if (!hasVideoFrame) showStatusText(true, R.string.a1);
                break;
            case CONNECT_ERROR:
            case STREAM_ERROR:
                showStatusText(true, R.string.g1);
                break;
            case STREAM_LOADING:
                if (!hasVideoFrame) showStatusText(true, R.string.a1);
                break;
            case PREVIEW_START:
                if (!isOutgoingAudioCall) {
                    binding.videoContainer.setVisibility(View.VISIBLE);
                }
                if (hasVideoFrame) {
                    hideStatusText();
                    binding.previewMask.setVisibility(View.GONE);
                    binding.answerVideoIcon.setImageResource(R.drawable.p);
                    binding.answerVideoIcon.setAlpha(1.0f);
                    binding.answerVideoButton.setEnabled(true);
                    binding.answerVideoButton.setAlpha(1.0f);
                } else {
                    showStatusText(true, R.string.a1);
                }
                binding.hangUpButton.setAlpha(1.0f);
                binding.hangUpButton.setEnabled(true);
                if (viewModel.getCurrentCall() != null) {
                    L.d("NewScreenCameraPanelActivity", "isAutoAccept=" + autoAccept + ", isVideoCall=" + viewModel.isVideo() + ",out going="
                            + viewModel.getCurrentCall().getOutgoing() + ",isAccept=" + viewModel.isCallAccepted());
                    // Auto-answer clicks the real answer button, so it takes exactly the same
                    // accept path as a user tap.
                    if (!viewModel.isCallAccepted() && autoAccept && !viewModel.getCurrentCall().getOutgoing()) {
                        L.d("NewScreenCameraPanelActivity", "auto accept, isVideoCall=" + viewModel.isVideo());
                        if (viewModel.isVideo()) {
                            binding.answerVideoButton.performClick();
                        } else {
                            binding.answerAudioButton.performClick();
                        }
                    }
                } else {
                    L.w("NewScreenCameraPanelActivity", "call is null");
                }
                // Both views register again because the stream restarts here and each view has to
                // be known to the view model's listener.
                viewModel.registerIotcListener(binding.cameraView.createdView());
                viewModel.registerIotcListener(mobileWindowBinding.monitor);
                refreshVideoLayout();
                if (viewModel.getCurrentCall() != null) {
                    if (viewModel.getCurrentCall().getOutgoing()) {
                        // A call placed from this side whose far end has answered starts recording
                        // and, for video, the local camera and its channel, each only with its
                        // permission.
                        if (viewModel.getCurrentCall().getTargetState() == ThingTargetState.ANSWER) {
                            viewModel.setCallStatus(0);
                            if (PermissionUtils.hasRecordAudioPermission())
                                viewModel.startAudioRecording(this);
                            if (viewModel.isVideo()) {
                                L.d("NewScreenCameraPanelActivity", "call out, isConnect" + viewModel.isP2pConnected());
                                if (viewModel.isP2pConnected() && PermissionUtils.hasCameraPermission(this))
                                    viewModel.openCamera(this);
                                if (PermissionUtils.hasCameraPermission(this)) viewModel.connectCameraChannel();
                            }
                        }
                    } else {
                        if (viewModel.isCallAccepted()) {
                            // An incoming call already accepted here and reported as
                            // ALREADY_ANSWERED resumes audio and camera, keeping the user's mic
                            // and camera choices.
                            if (viewModel.getCurrentCall().getTargetState() == ThingTargetState.ALREADY_ANSWERED) {
                                viewModel.setCallStatus(0);
                                if (!isMicrophoneOff && PermissionUtils.hasRecordAudioPermission()) {
                                    viewModel.startAudioRecording(NewScreenCameraPanelActivity.this);
                                } else {
                                    viewModel.stopRecording();
                                }
                                if (viewModel.isVideo() && !isCameraOff && PermissionUtils.hasCameraPermission(this)) {
                                    viewModel.openCamera(this);
                                    viewModel.connectCameraChannel();
                                }
                            }
                        } else {
                            // An incoming call not yet accepted is still ringing, and its status
                            // goes to the view model as 1.
                            viewModel.setCallStatus(1);
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * A tap on empty panel space hides or shows the controls, but only once connected.
     */
    public final void onPanelClick(View v) {
        if (!isConnected) return;
        controlsHidden = !controlsHidden;
        setControlsVisible(controlsHidden);
    }

    /**
     * The new state is the inverse of the current segmentation state. A null state turns blur on.
     * A trace id is attached only once the AI service was found in onCallConnected.
     */
    public final void onBlurClick(View v) {
        boolean newState = !Boolean.TRUE.equals(viewModel.getPersonSegmentStatusLiveData().getValue());
        viewModel.setPersonSegmentEnabled(newState);
        L.d("NewScreenCameraPanelActivity", "ipc_new_call_blur clicked, enabled=" + newState);
        AiModelManagerService service = this.aiModelService;
        if (service != null) {
            String traceId = service.generateTraceId();
            viewModel.setOnAppAITraceId(traceId);
            L.d("NewScreenCameraPanelActivity", "ipc_new_call_blur generateTraceId=" + traceId);
        }
        viewModel.applyBlur();
    }

    /**
     * Ringing-screen camera toggle. Without permission it opens the request dialog instead of
     * flipping, and a later grant clears the off state.
     */
    public final void onCameraClick(View v) {
        if (!PermissionUtils.hasCameraPermission(this)) {
            requestPermissionWithDialog(Manifest.permission.CAMERA);
            return;
        }
        isCameraOff = !isCameraOff;
        updateCameraButton();
    }

    /**
     * Ringing-screen mic toggle. Its text switches between two resource strings that match the
     * selected state.
     */
    public final void onMicToggleClick(View v) {
        if (!PermissionUtils.hasRecordAudioPermission()) {
            requestPermissionWithDialog(Manifest.permission.RECORD_AUDIO);
            return;
        }
        isMicrophoneOff = !isMicrophoneOff;
        binding.ringingMicToggle.setSelected(isMicrophoneOff);
        binding.ringingMicToggle.setText(isMicrophoneOff ? R.string.l1 : R.string.m1);
    }

    /**
     * Brings back the control list and bottom mask hidden while the dialog was open.
     */
    public final void onBlurDialogDismiss(DialogInterface dialog) {
        setDialogOverlay(false);
    }


    public final void onExpandClick(View v) {
        toggleExpandedPanel();
    }

    public final void onVoiceListClick(View v) {
        showVoiceTypeDialog();
    }

    public final void onSwitchClick(View v) {
        switchScreen();
    }

    /**
     * Devices without hand detection get a toast instead of the dialog. bindClickListeners has
     * already swapped the icon for them.
     */
    public final void onGestureButtonClick(View v) {
        if (!DeviceUtils.isHandDetectSupported()) {
            runOnUiThread(this::showNotSupportedToast);
            return;
        }
        showGestureDialog();
    }

    public final void onPrivacyClick(View v) {
        showBlurDialog();
    }

    public final void onVoiceTypeClick(View v) {
        showVoiceTypeDialog();
    }

    /**
     * The argument means hidden. With the PTZ hint up, the hint hides and shows with the rest.
     * Otherwise showing again goes through updateControlLayout so only supported buttons return.
     */
    private void setControlsVisible(boolean hidden) {
        int visibility = hidden ? View.GONE : View.VISIBLE;
        binding.deviceName.setVisibility(visibility);
        binding.callTime.setVisibility(visibility);
        binding.controlButton.setVisibility(visibility);
        if (ptzHintVisible) {
            binding.ptzHintLayout.setVisibility(visibility);
        } else if (hidden) {
            binding.ptzButton.setVisibility(View.GONE);
        } else {
            updateControlLayout();
        }
        binding.callControlBar.setVisibility(visibility);
        setListVisibility(visibility);
    }

    /**
     * Expands or collapses the control list.
     */
    private void toggleExpandedPanel() {
        panelExpanded = !panelExpanded;
        updateControlLayout();
        binding.controlScroll.post(this::scrollToEdge);
    }

    /**
     * Expanded: scroll to bottom; collapsed: scroll to top.
     */
    public final void scrollToEdge() {
        binding.controlScroll.fullScroll(panelExpanded
                ? View.FOCUS_DOWN : View.FOCUS_UP);
    }

    /**
     * Toggles the video scale mode of the main view.
     */
    private void toggleFitMode() {
        if (isLocalInMobileWindow()) {
            return;
        }
        scaleFit = !scaleFit;
        refreshVideoLayout();
    }

    /**
     * Hides every call view, stops the clock and shows the end card. The page finishes 1.5 s later
     * unless it is already finishing.
     */
    private void showCallEndStatus(String statusText) {
        hideStatusText();
        binding.videoContainer.setVisibility(View.GONE);
        mobileWindowBinding.getRoot().setVisibility(View.GONE);
        binding.callControlBar.setVisibility(View.GONE);
        setListVisibility(View.GONE);
        binding.ringingLayout.setVisibility(View.GONE);
        binding.audioCallLayout.setVisibility(View.GONE);
        binding.callHint.setVisibility(View.GONE);
        binding.callTime.setVisibility(View.GONE);
        binding.localGestureOverlay.setVisibility(View.GONE);
        binding.remoteGestureOverlay.setVisibility(View.GONE);
        binding.deviceName.setVisibility(View.GONE);
        timerHandler.removeCallbacks(callTimerRunnable);
        binding.callEndStatus.setText(statusText);
        binding.callEndName.setText(viewModel.getDeviceName());
        DeviceBean deviceBean = ThingOSDevice.getDeviceBean(mDevId);
        if (deviceBean != null && !TextUtils.isEmpty(deviceBean.getIconUrl())) {
            binding.callEndAvatar.setImageURI(Uri.parse(deviceBean.getIconUrl()));
        }
        binding.callEndLayout.setVisibility(View.VISIBLE);
        binding.getRoot().postDelayed(() -> {
            if (!isFinishing()) {
                finishActivity();
            }
        }, 1500);
    }

    /**
     * Switches to the in-call layout. Called from both answer buttons and from the INITIATING
     * states. It restarts the clock from zero, re-checks permissions with toasts, and starts
     * loading the hand and segmentation models.
     */
    private void onCallConnected() {
        isConnected = true;
        binding.answerLayout.setVisibility(View.GONE);
        binding.ringingLayout.setVisibility(View.GONE);
        binding.callHint.setVisibility(View.GONE);
        binding.answerVideoButton.setVisibility(View.GONE);
        binding.hangUpButton.setAlpha(1.0f);
        binding.hangUpButton.setEnabled(true);
        binding.micLayout.setVisibility(View.VISIBLE);
        binding.speakerLayout.setVisibility(View.VISIBLE);
        // An outgoing audio call shows only the avatar layout, with the title centered below it at
        // 22sp.
        if (isOutgoingAudioCall) {
            setListVisibility(View.GONE);
            binding.videoContainer.setVisibility(View.GONE);
            mobileWindowBinding.getRoot().setVisibility(View.GONE);
            binding.videoTalkLayout.setVisibility(View.GONE);
            binding.switchLayout.setVisibility(View.GONE);
            binding.audioCallLayout.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) binding.deviceName.getLayoutParams();
            lp.removeRule(RelativeLayout.BELOW);
            lp.addRule(RelativeLayout.BELOW, R.id.audio_call_layout);
            lp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            lp.setMargins(0, DensityUtil.dip2px(16), 0, 0);
            binding.deviceName.setTextSize(22);
            binding.deviceName.setLayoutParams(lp);
        } else {
            binding.audioCallLayout.setVisibility(View.GONE);
            setListVisibility(View.VISIBLE);
            mobileWindowBinding.getRoot().setVisibility(View.INVISIBLE);
            binding.videoTalkLayout.setVisibility(View.VISIBLE);
            binding.switchLayout.setVisibility(View.VISIBLE);
            // The video layout pins the title under the status bar, 16dp down, at 16sp.
            // refreshAfterRotation repeats this margin after rotation.
            int statusBarHeight = com.calverex.smart.camera.utils.chaos.DensityUtil.getStatusBarHeight(this);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) binding.deviceName.getLayoutParams();
            lp.removeRule(RelativeLayout.BELOW);
            lp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            lp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            lp.setMargins(0, statusBarHeight + DensityUtil.dip2px(16), 0, 0);
            binding.deviceName.setTextSize(16);
            binding.deviceName.setLayoutParams(lp);
        }
        refreshVoiceTypeState();
        // Gesture detection comes back on if the user enabled it for this device in an earlier
        // call, see onGestureSwitchChanged.
        if (screenPrefs().getBoolean("spu_gesture_enabled_" + mDevId, false)) {
            viewModel.setGestureEnabled(true);
        }
        // With no local video, the corner window shows its cover and icons so the slot is not
        // empty.
        if (!isOutgoingAudioCall && (isCameraOff || !PermissionUtils.hasCameraPermission(this))) {
            setAnswerSelected(true);
            mobileWindowBinding.getRoot().setVisibility(View.VISIBLE);
            showMobileWindow();
            refreshVideoLayout();
        } else {
            setAnswerSelected(true);
        }
        if (isMicrophoneOff) {
            binding.micButton.setSelected(true);
        }
        binding.callTime.setVisibility(View.VISIBLE);
        startTimeMillis = System.currentTimeMillis();
        // Removing before posting keeps a single timer chain even when this method runs twice.
        timerHandler.removeCallbacks(callTimerRunnable);
        timerHandler.post(callTimerRunnable);
        updatePermissionState(true);
        aiModelService =
                (AiModelManagerService) MicroContext.findServiceByName(AiModelManagerService.class.getName());
        if (aiModelService != null) {
            // The hand model arrives as a file map. Only the entry under this exact key is used,
            // and a missing map or entry leaves hand detection uninitialised.
            aiModelService.loadModel("hand_landmarker", new ModelInfoCallback(){
                @Override
                public void onSuccess(ModelResponseBean result) {
                    L.d("NewScreenCameraPanelActivity","hand_landmarker onSuccess, result=" + result.toString()+" list "+result.getFileList());
                    Map<String,ByteBuffer> file=result.getFileList();
                    if(file!=null){
                        ByteBuffer model=file.get("hand_landmarker.task.thingAI");
                        if(model!=null){
                            viewModel.initHandLandmarker(model);
                        }
                    }
                }

                @Override
                public void onError(String errorCode, String errorMessage) {
                    L.d("NewScreenCameraPanelActivity","hand_landmarker onError, errorCode="+errorCode+", errorMessage="+errorMessage);

                }

                @Override
                public void onProgress(String path, int percentage) {
                    L.d("NewScreenCameraPanelActivity","hand_landmarker onProgress, path="+path+", progress="+percentage);

                }
            });
            // The segmentation model arrives as a single buffer. When it is null, the blur feature
            // stays uninitialised.
            aiModelService.loadModel("privacy_segmenter", new ModelInfoCallback(){
                @Override
                public void onSuccess(ModelResponseBean result) {
                    L.d("NewScreenCameraPanelActivity","privacy_segmenter onSuccess, result=" + result.toString());
                        ByteBuffer model=result.getModel();
                        if(model!=null){
                            viewModel.initPrivacySegmenter(model);
                        }
                }

                @Override
                public void onError(String errorCode, String errorMessage) {
                    L.d("NewScreenCameraPanelActivity","privacy_segmenter onError, errorCode="+errorCode+", errorMessage="+errorMessage);

                }

                @Override
                public void onProgress(String path, int percentage) {
                    L.d("NewScreenCameraPanelActivity","privacy_segmenter onProgress, path="+path+", progress="+percentage);

                }
            });
        }
    }


    /**
     * Buttons with shared handling go to onClick, and the rest get their own handlers. The gesture
     * icon is switched up front on devices without hand detection.
     */
    private void bindClickListeners() {
        binding.ptzButton.setOnClickListener(this);
        binding.ptzHintClose.setOnClickListener(this);
        binding.ptzControl.setOnPTZTouchLisenter(ptzTouchListener);
        binding.toggleButton.setOnClickListener(this);
        binding.micButton.setOnClickListener(this);
        binding.videoTalkButton.setOnClickListener(this);
        binding.speakerButton.setOnClickListener(this);
        binding.answerAudioButton.setOnClickListener(this);
        binding.answerVideoButton.setOnClickListener(this);
        binding.hangUpButton.setOnClickListener(this);
        binding.channelButton.setOnClickListener(this);
        binding.controlButton.setOnClickListener(this);
        if (!DeviceUtils.isHandDetectSupported())
            binding.gestureIcon.setImageResource(com.calverex.smart.ipc.camera.ui.R.drawable.A1);
        binding.gestureButton.setOnClickListener(this::onGestureButtonClick);
        binding.privacyButton.setOnClickListener(this::onPrivacyClick);
        binding.voiceTypeButton.setOnClickListener(this::onVoiceTypeClick);
        binding.voiceListButton.setOnClickListener(this::onVoiceListClick);
        binding.expandButton.setOnClickListener(this::onExpandClick);
        mobileWindowBinding.getRoot().setOnClickListener(this::onSwitchClick);
        binding.ringingCameraToggle.setOnClickListener(this::onCameraClick);
        binding.ringingMicToggle.setOnClickListener(this::onMicToggleClick);
        binding.blurButton.setOnClickListener(this::onBlurClick);
        binding.getRoot().setOnClickListener(this::onPanelClick);
    }

    /**
     * Rearranges the controls for an outgoing audio call. Video and answer views are hidden, and
     * the speaker moves next to hang-up.
     */
    public final void setupOutgoingAudioLayout() {
        binding.videoContainer.setVisibility(View.GONE);
        mobileWindowBinding.getRoot().setVisibility(View.GONE);
        setListVisibility(View.GONE);
        binding.answerVideoButton.setVisibility(View.GONE);
        binding.answerAudioButton.setVisibility(View.GONE);
        binding.videoTalkLayout.setVisibility(View.GONE);
        binding.switchLayout.setVisibility(View.GONE);
        binding.answerLayout.setVisibility(View.GONE);
        hideStatusText();
        binding.micLayout.setVisibility(View.VISIBLE);
        binding.speakerLayout.setVisibility(View.VISIBLE);
        ViewGroup controlsParent = (ViewGroup) binding.speakerLayout.getParent();
        // The speaker is removed before the index is read, so the shift in indexes is already
        // applied. For example, with children [mic, hang-up, x, speaker] it lands at index 2,
        // right after hang-up.
        controlsParent.removeView(binding.speakerLayout);
        int anchorIndex = controlsParent.indexOfChild((View) binding.hangUpButton.getParent());
        controlsParent.addView(binding.speakerLayout, anchorIndex + 1);
        binding.ringingLayout.setVisibility(View.GONE);
        binding.audioCallLayout.setVisibility(View.VISIBLE);
        // Puts the title under the audio avatar layout.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) binding.deviceName.getLayoutParams();
        lp.removeRule(RelativeLayout.BELOW);
        lp.addRule(RelativeLayout.BELOW, R.id.audio_call_layout);
        binding.deviceName.setLayoutParams(lp);
    }

    /**
     * Long toast with the message followed by a fixed resource line.
     */
    public final void showTipMessage(String msg) {
        CameraToastUtil.showLongToast(NewScreenCameraPanelActivity.this,
                msg + "\n" + getString(R.string.E));
    }

    /**
     * Detaches the touch listeners so the dialog's views stop driving PTZ or zoom once dismissed,
     * then restores the list.
     */
    public final void onPtzDialogCleanup(CodeDrawPTZControlView ptzView, View zoomInBtn, View zoomOutBtn, DialogInterface dialog) {
        ptzView.setOnPTZTouchLisenter(null);
        zoomInBtn.setOnTouchListener(null);
        zoomOutBtn.setOnTouchListener(null);
        setDialogOverlay(false);
    }

    public final void onChannelDialogDismiss(DialogInterface dialog) {
        setDialogOverlay(false);
    }

    public final void onVoiceDialogDismiss(DialogInterface dialog) {
        setDialogOverlay(false);
    }




    // ---- Panel support methods ----

    public final void refreshVideoLayout() {
        // Keeps the first video media entry from the cached camera config. A parse failure leaves
        // it null, so the next call tries again.
        if (mediaParams == null) {
            IThingIPCCore ipcCore = ThingIPCSdk.getCameraInstance();
            if (ipcCore != null) {
                ICameraConfigInfo configInfo = ipcCore.getCameraConfig(mDevId);
                if (configInfo != null) {
                    String configInfoStr = configInfo.getRawDataJsonStr();
                    CameraInfoBean cameraInfoBean;
                    try {
                        cameraInfoBean = JSON.parseObject(configInfoStr, CameraInfoBean.class);
                    } catch (Exception e) {
                        cameraInfoBean = null;
                        L.w("NewScreenCameraPanelActivity", "VideoCapture config cache cameraInfoBean parse error");
                    }
                    if (cameraInfoBean != null) {
                        List<CameraInfoBean.MediaParams> mediaParamsList = cameraInfoBean.getIPCVideoParams();
                        if (mediaParamsList != null && mediaParamsList.size() > 0) {
                            mediaParams = mediaParamsList.get(0);
                        }
                    }
                }
            }
        }

        // Fix the mobile window size once the local video size is known
        if (windowWidth == 0 && videoSizeKnown && localWidth > 0 && localHeight > 0) {
            int fixedH = DensityUtil.dip2px(148);
            windowWidth = (int) (fixedH * ((float) localWidth / localHeight));
            windowHeight = fixedH;
            L.d("NewScreenCameraPanelActivity", "mobileWindow fixed size: " + windowWidth + "x" + windowHeight + ", localVideo=" + localWidth + "x" + localHeight);
        }

        DensityUtil.dip2px(16);
        DensityUtil.dip2px(56);

        // Determine which component fills the full screen
        View mainView = isRemoteMain ? binding.cameraView : mobileWindowBinding.monitor;
        int mainWidth = isRemoteMain ? videoWidth : localWidth;
        int mainHeight = isRemoteMain ? videoHeight : localHeight;
        View secondView = isRemoteMain ? mobileWindowBinding.monitor : binding.cameraView;

        // Full screen container
        RelativeLayout.LayoutParams fullParams = (RelativeLayout.LayoutParams) binding.videoContainer.getLayoutParams();
        fullParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        fullParams.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
        fullParams.removeRule(RelativeLayout.ABOVE);
        fullParams.setMargins(0, 0, 0, 0);
        binding.videoContainer.setLayoutParams(fullParams);
        fitViewSize(binding.videoContainer, mainView, mainWidth, mainHeight, true);

        // Mobile window: fixed size in the top right corner below the status bar
        int maxW = windowWidth > 0 ? windowWidth : DensityUtil.dip2px(84);
        int maxH = windowHeight > 0 ? windowHeight : DensityUtil.dip2px(148);

        ViewGroup.LayoutParams secondParams = mobileWindowBinding.getRoot().getLayoutParams();
        secondParams.width = maxW;
        secondParams.height = maxH;
        if (secondParams instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams rllp = (RelativeLayout.LayoutParams) secondParams;
            rllp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            rllp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            rllp.removeRule(RelativeLayout.ABOVE);
            int statusBarHeight = com.calverex.smart.camera.utils.chaos.DensityUtil.getStatusBarHeight(this);
            // Pinned top-right, 16dp below the status bar, with a 32 px right margin.
            rllp.setMargins(0, statusBarHeight + DensityUtil.dip2px(16), 32, 0);
        }
        mobileWindowBinding.getRoot().setLayoutParams(secondParams);
        mobileWindowBinding.getRoot().bringToFront();
        // The corner window is forced visible only after a real local size has arrived.
        if (videoSizeKnown && mobileWindowBinding.getRoot().getVisibility() != View.VISIBLE) {
            mobileWindowBinding.getRoot().setVisibility(View.VISIBLE);
        }

        View secondVideoView = secondView;
        ViewGroup.LayoutParams svParams = secondVideoView.getLayoutParams();
        if (svParams != null) {
            // Whichever view sits in the corner window fills it, because the window root is
            // already sized.
            svParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            svParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            secondVideoView.setLayoutParams(svParams);
        }

        // Bring button overlays to front
        binding.ringingLayout.bringToFront();
        binding.audioCallLayout.bringToFront();
        binding.deviceName.bringToFront();
        binding.callTime.bringToFront();
        binding.callHint.bringToFront();
        binding.topMask.getRoot().bringToFront();
        binding.controlScroll.bringToFront();
        binding.callControlBar.bringToFront();
        binding.ptzHintLayout.bringToFront();
        bringOverlaysToFront();
    }

    /**
     * @param fillContainer true: the container fills its parent and the video view is sized by the
     *                      video aspect ratio and {@link #scaleFit}; false: fixed small window size
     */
    public final void fitViewSize(View container, View videoView, int videoW, int videoH, boolean fillContainer) {
        if (videoW <= 0 || videoH <= 0) return;
        ViewGroup.LayoutParams containerParams = container.getLayoutParams();
        ViewGroup.LayoutParams videoViewParams = videoView.getLayoutParams();

        if (fillContainer) {
            containerParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            containerParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            if (containerParams instanceof RelativeLayout.LayoutParams) {
                ((RelativeLayout.LayoutParams) containerParams).addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            }

            int containerW = container.getWidth();
            int containerH = container.getHeight();
            // An unmeasured container is retried after layout. A container that is not visible is
            // left alone so the retries do not loop.
            if (containerW <= 0 || containerH <= 0) {
                // Layout not completed yet, retry after the next layout pass
                if (container.getVisibility() != View.VISIBLE) return;
                container.setLayoutParams(containerParams);
                container.post(() -> fitViewSize(container, videoView, videoW, videoH, true));
                return;
            }
            float containerRatio = (float) containerW / containerH;
            float videoRatio = (float) videoW / videoH;
            float scale = -2;
            int videoViewW = containerW;
            int videoViewH = containerH;
            // Fit mode keeps the view at full container size and only changes the scale value. For
            // example, 16:9 video in a 1080 × 2340 container keeps the default.
            if (scaleFit) {
                if (videoRatio < containerRatio) {
                    scale = -1;
                }
            } else if (videoRatio < containerRatio) {
                // Fit to height
                videoViewW = (int) (containerH * videoRatio);
            } else {
                // Fit to width
                videoViewH = (int) (containerW / videoRatio);
                scale = -1;
            }
            videoViewParams.width = videoViewW;
            videoViewParams.height = videoViewH;
            if (videoView instanceof ThingCameraView) {
                ((ThingCameraView) videoView).setMonitorScaleMultiple(scale);
            }
        } else {
            // Small window with a fixed size, video fitted inside
            int fixedW = DensityUtil.dip2px(84);
            int fixedH = DensityUtil.dip2px(112);
            containerParams.width = fixedW;
            containerParams.height = fixedH;
            if (containerParams instanceof RelativeLayout.LayoutParams) {
                ((RelativeLayout.LayoutParams) containerParams).removeRule(RelativeLayout.CENTER_IN_PARENT);
            }
            float videoRatio = (float) videoW / videoH;
            if (videoRatio < (float) fixedW / fixedH) {
                videoViewParams.height = fixedH;
                videoViewParams.width = (int) (fixedH * videoRatio);
            } else {
                videoViewParams.width = fixedW;
                videoViewParams.height = (int) (fixedW / videoRatio);
            }
        }
        // Centers the video inside whichever layout type holds it, since the view may sit in a
        // RelativeLayout or a ConstraintLayout after a swap.
        centerLayoutParams(videoViewParams);
        container.setLayoutParams(containerParams);
        videoView.setLayoutParams(videoViewParams);
    }

    /**
     * Add RelativeLayout.CENTER_IN_PARENT; for ConstraintLayout, center via constraint properties.
     */
    public final void centerLayoutParams(ViewGroup.LayoutParams lp) {
        if (lp instanceof RelativeLayout.LayoutParams) {
            ((RelativeLayout.LayoutParams) lp).addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        } else if (lp instanceof ConstraintLayout.LayoutParams) {
            ConstraintLayout.LayoutParams clp = (ConstraintLayout.LayoutParams) lp;
            clp.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
            clp.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
            clp.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
            clp.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
        }
    }

    /**
     * Swaps the remote and local video views between the main area and the mobile window.
     */
    public final void switchScreen() {
        // Debounce: ignore clicks within 500ms
        if (System.currentTimeMillis() - lastSwitchTimeMillis < 500) return;
        lastSwitchTimeMillis = System.currentTimeMillis();

        isRemoteMain = !isRemoteMain;
        screenSwitched = true;
        L.d("NewScreenCameraPanelActivity", "switchScreen, isRemoteMain=" + isRemoteMain);
        updateRemoteVisibility();
        swapViewParents();
    }

    /**
     * Uses whether the local camera is running. With it stopped, a swapped layout hides the main
     * container, and an unswapped one shows the corner placeholders.
     */
    public final void updateRemoteVisibility() {
        boolean isRemoteShow = viewModel.isCameraOpened();
        if (!isRemoteShow && !isRemoteMain) {
            hideMobileWindowViews();
            binding.videoContainer.setVisibility(View.GONE);
        } else if (!isRemoteShow && isRemoteMain) {
            showMobileWindow();
            binding.videoContainer.setVisibility(View.VISIBLE);
        } else {
            binding.videoContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides the status icon, cover image and action icon that stand in for local video.
     */
    public final void hideMobileWindowViews() {
        mobileWindowBinding.statusIcon.setVisibility(View.GONE);
        mobileWindowBinding.coverImage.setVisibility(View.GONE);
        mobileWindowBinding.actionIcon.setVisibility(View.GONE);
    }

    public final void showMobileWindow() {
        mobileWindowBinding.statusIcon.setVisibility(View.VISIBLE);
        mobileWindowBinding.coverImage.setVisibility(View.VISIBLE);
        mobileWindowBinding.actionIcon.setVisibility(View.VISIBLE);
    }

    /**
     * Exchanges the two video views between their parents at the same child indexes. Nothing moves
     * when either view is detached or both share a parent.
     */
    public final void swapViewParents() {
        View videoMain = binding.cameraView;
        View videoSecond = mobileWindowBinding.monitor;
        ViewGroup parentMain = (ViewGroup) videoMain.getParent();
        ViewGroup parentSecond = (ViewGroup) videoSecond.getParent();
        if (parentMain == null || parentSecond == null || parentMain == parentSecond) return;

        int indexMain = parentMain.indexOfChild(videoMain);
        int indexSecond = parentSecond.indexOfChild(videoSecond);

        // Both views come out before either goes back in, because a view can belong to one parent
        // only.
        parentMain.removeView(videoMain);
        parentSecond.removeView(videoSecond);

        // New layoutParams for each parent
        ViewGroup.LayoutParams lpForSecond = createSwapLayoutParams(parentSecond);
        ViewGroup.LayoutParams lpForMain = createSwapLayoutParams(parentMain);

        parentMain.addView(videoSecond, indexMain, lpForMain);
        parentSecond.addView(videoMain, indexSecond, lpForSecond);

        parentMain.requestLayout();
        parentSecond.requestLayout();

        refreshVideoLayout();
    }

    /**
     * Builds full-size centered layout params matching the parent layout type.
     */
    public final ViewGroup.LayoutParams createSwapLayoutParams(ViewGroup parent) {
        if (parent instanceof ConstraintLayout) {
            ConstraintLayout.LayoutParams clp =
                    new ConstraintLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);
            clp.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
            clp.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
            clp.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
            clp.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
            return clp;
        } else {
            RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            rllp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            return rllp;
        }
    }

    public final boolean isLocalInMobileWindow() {
        // Requires both the flag and binding.cameraView actually sitting in the mobile window root. After a
        // swap the flag and the view positions agree only when swapViewParents succeeded.
        return !isRemoteMain && binding.cameraView.getParent() == mobileWindowBinding.getRoot();
    }

    @Override
    public String getPageName() {
        // Page name for the base class is this activity's local class name.
        return getLocalClassName();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The double-tap detector only sees touches inside the bounds of binding.videoContainer, and none while
        // the views are swapped.
        if (gestureDetector != null && !isLocalInMobileWindow()) {
            if (isTouchInsideLocal(event)) {
                gestureDetector.onTouchEvent(event);
            }
        }
        // The flag is cleared only after super dispatches, so the monitor listener still sees it
        // on the same gesture's final ACTION_UP or ACTION_CANCEL.
        boolean endTouch = super.dispatchTouchEvent(event);
        int action = event.getActionMasked();
        if (touchConsumed) {
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                touchConsumed = false;
            }
        }
        return endTouch;
    }

    /**
     * A re-launch while this page is open re-enables both answer buttons and answers an unaccepted
     * incoming call if the new intent asks for auto-accept.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new auto-accept flag is read from the new intent.
        autoAccept = intent.getBooleanExtra("extra_screen_camera_auto_accept", false);
        binding.answerAudioButton.setEnabled(true);
        binding.answerVideoButton.setEnabled(true);
        if (viewModel.getCurrentCall() != null) {
            L.d("NewScreenCameraPanelActivity", "onNewIntent, isAutoAccept=" + autoAccept + "isVideoCall=" + viewModel.isVideo()
                    + ",out going=" + viewModel.getCurrentCall().getOutgoing() + ",isAccept=" + viewModel.isCallAccepted()
                    + ",audio answer enable=" + binding.answerAudioButton.isEnabled() + ",video answer enable=" + binding.answerVideoButton.isEnabled());
            // The notification is cleared whenever a call exists, even when nothing is
            // auto-answered.
            clearCallNotification();
            if (!viewModel.isCallAccepted() && autoAccept && !viewModel.getCurrentCall().getOutgoing()
                    && (binding.answerAudioButton.isEnabled() || binding.answerVideoButton.isEnabled())) {
                L.d("NewScreenCameraPanelActivity", "onNewIntent, auto accept, isVideoCall=" + viewModel.isVideo());
                if (viewModel.isVideo()) {
                    binding.answerVideoButton.performClick();
                } else {
                    binding.answerAudioButton.performClick();
                }
            }
        } else {
            L.w("NewScreenCameraPanelActivity", "onNewIntent, call is null");
        }
    }

    /**
     * Re-applies the screen and video state each time the page returns. After a trip to settings,
     * granted permissions start camera or audio for an accepted call, or clear the off toggles
     * before answering.
     */
    @Override
    public void onResume() {
        super.onResume();
        L.d("NewScreenCameraPanelActivity", "onResume");
        isGestureDebugLog = this.getSharedPreferences("debug_prefs", MODE_PRIVATE).getBoolean("debug_doorbell_gesture_log", false);
        viewModel.setGestureVerboseLogEnabled(isGestureDebugLog);

        if (permissionSettingsOpened) {
            permissionSettingsOpened = false;
            boolean cameraGranted = PermissionUtils.hasCameraPermission(this);
            boolean audioGranted = PermissionUtils.hasRecordAudioPermission();

            // For an accepted call the camera is started only if it is not already running, and
            // its channel is connected only over an established P2P link.
            if (viewModel.isCallAccepted()) {
                if (cameraGranted && !viewModel.isCameraOpened()) {
                    viewModel.startCamera();
                    if (viewModel.isP2pConnected()) viewModel.connectCameraChannel();
                }
                if (audioGranted) {
                    viewModel.startAudioRecording(this);
                }
            } else {
                if (cameraGranted) {
                    if (isCameraOff) {
                        isCameraOff = false;
                        updateCameraButton();
                    }
                }
                if (audioGranted) {
                    if (isMicrophoneOff) {
                        isMicrophoneOff = false;
                        binding.ringingMicToggle.setSelected(false);
                        binding.ringingMicToggle.setText(R.string.m1);
                    }
                }
            }
        }

        // Redraws the mic and camera controls and reschedules the 30 s recheck paused in onPause.
        updatePermissionState(false);
        // Keep-screen-on is cleared in onPause, so it is set again here.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        applyImmersiveMode();
        // Views re-register and resume because onPause paused them.
        viewModel.registerIotcListener(binding.cameraView.createdView());
        binding.cameraView.onResume();
        binding.cameraView.setZoomListener((freeStatus, currentVideoScale) -> onZoomChanged(freeStatus, currentVideoScale));
        viewModel.registerIotcListener(mobileWindowBinding.monitor);
        mobileWindowBinding.monitor.onResume();

        // Drop the delayed finish scheduled in onStop once the call is accepted or connected
        if (viewModel.isCallAccepted() || viewModel.isP2pConnected()) {
            L.d("NewScreenCameraPanelActivity", "onResume, removeCallbacksAndMessages");
            uiHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Closes the floating call window, if that service exists, so the call is not shown twice.
        AbsCameraFloatWindowService floatWindowService = (AbsCameraFloatWindowService) MicroServiceManager.getInstance()
                .findServiceByName(AbsCameraFloatWindowService.class.getName());
        if (floatWindowService != null) {
            floatWindowService.closeFloatWindow();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        L.d("NewScreenCameraPanelActivity", "onStop");
        if (!isFinishing() && !permissionSettingsOpened) {
            // Clears any earlier delayed finish so only one is pending.
            uiHandler.removeCallbacksAndMessages(null);
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!AppUtils.isAppInBackground()) {
                        L.d("NewScreenCameraPanelActivity", "onStop ignore ");
                        return;
                    }
                    L.d("NewScreenCameraPanelActivity", "onStop");
                    finishActivity();
                }
            }, 5000L);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        L.d("NewScreenCameraPanelActivity", "onPause");
        permissionTimeoutHandler.removeCallbacks(permissionTimeoutRunnable);
        if (!permissionSettingsOpened) {
            binding.cameraView.onPause();
            mobileWindowBinding.monitor.onPause();
        }
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Handles request codes 13 (the queued batch), 12 (single camera) and 11 (single microphone).
     * allGranted needs at least one result, so a cancelled request with no results counts as
     * denied. For example, results [granted, denied] also give false.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        boolean allGranted = grantResults.length > 0;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                allGranted = false;
                break;
            }
        }
        // For the batch, each granted permission only clears its off flag. Nothing starts here,
        // because the call is not yet answered.
        if (requestCode == 13) {
            for (int i = 0; i < permissions.length; i++) {
                boolean granted = grantResults[i] == PackageManager.PERMISSION_GRANTED;
                if (Manifest.permission.CAMERA.equals(permissions[i]) && granted) {
                    isCameraOff = false;
                    updateCameraButton();
                } else if (Manifest.permission.RECORD_AUDIO.equals(permissions[i]) && granted) {
                    isMicrophoneOff = false;
                    binding.ringingMicToggle.setSelected(false);
                    binding.ringingMicToggle.setText(R.string.m1);
                }
            }
        } else if (requestCode == 12 && allGranted) {
            // A single camera request from a button performs that button's action: switchCamera
            // for an accepted call, otherwise the ringing toggle. With no pending flag, the camera
            // starts directly.
            if (pendingCameraPermission) {
                pendingCameraPermission = false;
                if (viewModel.isCallAccepted()) {
                    viewModel.switchCamera(this);
                } else {
                    isCameraOff = !isCameraOff;
                    updateCameraButton();
                }
            } else {
                viewModel.startCamera();
                if (viewModel.isP2pConnected()) {
                    viewModel.connectCameraChannel();
                }
            }
        } else if (requestCode == 11 && allGranted) {
            // A microphone grant toggles audio for an accepted call, or flips the ringing mic
            // toggle before answering.
            if (pendingAudioPermission) {
                pendingAudioPermission = false;
                if (viewModel.isCallAccepted()) {
                    viewModel.toggleAudio(this);
                } else {
                    isMicrophoneOff = !isMicrophoneOff;
                    binding.ringingMicToggle.setSelected(isMicrophoneOff);
                    binding.ringingMicToggle.setText(isMicrophoneOff ? R.string.l1 : R.string.m1);
                }
            }
        }
        // A denial of a single request drops the pending action so a later grant does not perform
        // it.
        if (requestCode != 13 && !allGranted) {
            pendingAudioPermission = false;
            pendingCameraPermission = false;
        }
        permissionSettingsOpened = false;
        updatePermissionState(false);
    }

    /**
     * Frees the effect animators and their bitmaps, stops every timer, removes the forever
     * observer and cancels any open permission dialog.
     */
    @Override
    public void onDestroy() {
        L.e("NewScreenCameraPanelActivity", "onDestroy");
        super.onDestroy();
        if (localGestureAnimator != null) {
            localGestureAnimator.release();
            localGestureAnimator = null;
        }
        if (remoteGestureAnimator != null) {
            remoteGestureAnimator.release();
            remoteGestureAnimator = null;
        }
        hideStatusText();
        permissionTimeoutHandler.removeCallbacks(permissionTimeoutRunnable);
        binding.localGestureOverlay.setImageBitmap(null);
        binding.localGestureOverlay.setVisibility(View.GONE);
        binding.remoteGestureOverlay.setImageBitmap(null);
        binding.remoteGestureOverlay.setVisibility(View.GONE);
        timerHandler.removeCallbacks(callTimerRunnable);
        uiHandler.removeCallbacksAndMessages(null);
        uiHandler = null;
        if (callStateObserver != null && viewModel.getCallUiState().hasObservers()) {
            L.d("NewScreenCameraPanelActivity", "onDestroy, remove CallUiState observer");
            viewModel.getCallUiState().removeObserver(callStateObserver);
        }
        if (cameraDialog != null) {
            cameraDialog.cancel();
            cameraDialog = null;
        }
    }

    /**
     * Permission dialogs are skipped while the lock screen is up, since the page can show above
     * it.
     */
    public boolean isKeyguardLocked() {
        KeyguardManager keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
        return keyguardManager != null && keyguardManager.isKeyguardLocked();
    }

    /**
     * Shows the remote gesture effect frame, or clears the overlay when there is none.
     */
    public final void onRemoteFrame(Bitmap bitmap) {
        if (bitmap != null) {
            binding.remoteGestureOverlay.setImageBitmap(bitmap);
            bringOverlaysToFront();
            binding.remoteGestureOverlay.setVisibility(View.VISIBLE);
        } else {
            binding.remoteGestureOverlay.setVisibility(View.GONE);
            viewModel.releaseGestureSlot(HandLandmarkResult.Source.REMOTE);
        }
    }
    /**
     * Shows the local gesture effect frame, or clears the overlay when there is none.
     */
    public final void onLocalFrame(Bitmap bitmap) {
        if (bitmap != null) {
            binding.localGestureOverlay.setImageBitmap(bitmap);
            bringOverlaysToFront();
            binding.localGestureOverlay.setVisibility(View.VISIBLE);

        } else {
            binding.localGestureOverlay.setVisibility(View.GONE);
            viewModel.releaseGestureSlot(HandLandmarkResult.Source.LOCAL);
        }
    }
    /**
     * Runs on the worker thread started in bindViewModel, and loads local frames before remote
     * ones.
     */
    public static void preloadGestureEffects(GestureEffectAnimator local, GestureEffectAnimator remote) {
        local.preloadFrames();
        remote.preloadFrames();
        L.d("NewScreenCameraPanelActivity", "Effect frames preloaded (local + remote)");
    }
    /**
     * Null and NONE mean no gesture and are ignored. Any other type plays on the local overlay.
     */
    public final void playLocalGesture(GestureType gesture) {
        if (gesture != null && gesture != GestureType.NONE) {
            if (isGestureDebugLog) {
                L.d("NewScreenCameraPanelActivity", "[gesture-anim] type=" + gesture.getLabel() + " source=LOCAL");
            }
            localGestureAnimator.play(gesture);
        }
    }

    /**
     * Same as the local version, but plays on the remote overlay.
     */
    public final void playRemoteGesture(GestureType gesture) {
        if (gesture != null && gesture != GestureType.NONE) {
            if (isGestureDebugLog) {
                L.d("NewScreenCameraPanelActivity", "[gesture-anim] type=" + gesture.getLabel() + " source=REMOTE");
            }
            remoteGestureAnimator.play(gesture);
        }
    }

    /**
     * Central handler for the buttons wired in bindClickListeners. The answer buttons accept and
     * then switch to the connected layout at once. Hang-up ends locally with the end card, and the
     * other branches forward to the view model, most after an enable or permission check.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.answer_audio_button) {
            clearCallNotification();
            viewModel.accept(NewScreenCameraPanelActivity.this, false);
            onCallConnected();
        } else if (view.getId() == R.id.answer_video_button) {
            clearCallNotification();
            // Video is sent only when the user left the camera on and permission is granted.
            // Otherwise the call is accepted with video off.
            boolean enabled = false;
            if(!isCameraOff && PermissionUtils.hasCameraPermission(this)) {
                 enabled = true;
            }
            viewModel.accept(NewScreenCameraPanelActivity.this, true, enabled);
            onCallConnected();
        } else if (view.getId() == R.id.hang_up_button) {
            clearCallNotification();
            viewModel.hangUp();
            showCallEndStatus(getString(R.string.Z0));
        } else if (view.getId() == R.id.toggle_button) {
            Boolean currentState = viewModel.getToggleStateData().getValue();
            // A null state counts as off, so the first tap turns the toggle on.
            boolean newState =  currentState == null || !currentState;
            viewModel.setToggleState(newState);
            CameraToastUtil.showShortToast(this, newState ? getString(R.string.f1) : getString(R.string.e1));
        } else if (view.getId() == R.id.ptz_button) {
            showPtzGuideDialog();
        } else if (view.getId() == R.id.ptz_hint_close) {
            ptzHintVisible = false;
            binding.ptzHintLayout.setVisibility(View.GONE);
            updateControlLayout();
        } else if (view.getId() == R.id.M1) {
            // Intentionally ignored
        } else if (view.getId() == R.id.channel_button) {
            // Switch to the other channel, or let the user pick when there are more than two
            if (!viewModel.isMultiChannelSupported()) return;
            List<Integer> channelList = viewModel.getChannelList();
            if (channelList.size() == 2) {
                int curCC = viewModel.getCurrentChannel().getValue() != null ? viewModel.getCurrentChannel().getValue() : 4;
                int toCC = channelList.get(0) == curCC ? channelList.get(1) : channelList.get(0);
                viewModel.switchChannel(toCC);
                binding.channelButton.setEnabled(false);
            } else if (channelList.size() > 2) {
                showChannelDialog(channelList);
            }
        } else if (view.getId() == R.id.L1) {
            int currentMode = viewModel.getCameraMode();
            viewModel.switchCameraMode(currentMode);
        } else if (view.getId() == R.id.mic_button) {
            // Disabled mic status ignores taps. A missing permission asks for it, and the pending
            // flag performs the toggle after a grant.
            if (!isMicEnabled) return;
            if (!PermissionUtils.hasRecordAudioPermission()) {
                requestPermissionWithDialog(Manifest.permission.RECORD_AUDIO);
                return;
            }
            viewModel.toggleAudio(this);
        } else if (view.getId() == R.id.video_talk_button) {
            // The same gating as the mic button, for the local camera.
            if (!isVideoTalkEnabled) return;
            if (!PermissionUtils.hasCameraPermission(this)) {
                requestPermissionWithDialog(Manifest.permission.CAMERA);
                return;
            }
            viewModel.switchCamera(this);
        } else if (view.getId() == R.id.speaker_button) {
            viewModel.toggleMute();
        } else if (view.getId() == R.id.control_button) {
            viewModel.toggleControl();
        }
    }

    /**
     * Close handler for the gesture dialog. The view argument only matches the listener's
     * signature.
     */
    public static void closeSwitchDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }

    /**
     * Turns hand gesture detection on or off and remembers the choice per device.
     */
    public final void onGestureSwitchChanged(CompoundButton buttonView, boolean isChecked) {
            viewModel.setGestureEnabled(isChecked);
            screenPrefs().putBoolean("spu_gesture_enabled_" + mDevId, isChecked);
    }

    public final void onGestureDialogDismiss(DialogInterface dialog) {
        setDialogOverlay(false);
    }

    /**
     * Determine whether the touch point is within the video container
     */
    private boolean isTouchInsideLocal(MotionEvent event) {
        int[] location = new int[2];
        binding.videoContainer.getLocationOnScreen(location);
        float x = event.getRawX(), y = event.getRawY();
        return x >= location[0] && x <= location[0] + binding.videoContainer.getWidth()
                && y >= location[1] && y <= location[1] + binding.videoContainer.getHeight();
    }

    public static void closeBlurDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }

    /**
     * Bottom sheet with the gesture switch, seeded from the view model. The sheet pattern used
     * here is shared by the blur, voice, PTZ and channel dialogs: full width at the bottom,
     * transparent, no dim, list hidden while open.
     */
    private void showGestureDialog() {
        Dialog dialog = new Dialog(this, R.style.b);
        View dialogView = getLayoutInflater().inflate(R.layout.J, null);
        dialog.setContentView(dialogView);
        dialog.setCanceledOnTouchOutside(false);
        dialogView.findViewById(R.id.e1).setOnClickListener(v -> closeSwitchDialog(dialog, v));
        SwitchButton sw = (SwitchButton) dialogView.findViewById(R.id.V3);
        sw.setChecked(viewModel.isGestureEnabled());
        sw.setOnCheckedChangeListener(this::onGestureSwitchChanged);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setBackgroundDrawableResource(android.R.color.transparent);
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        dialog.setOnDismissListener(this::onGestureDialogDismiss);
        setDialogOverlay(true);
        dialog.show();
    }

    /**
     * Does nothing until the voice types have loaded. Picking a different type sends it to the
     * view model, updates both icons and shows a toast. Picking the current one only closes the
     * dialog.
     */
    private void showVoiceTypeDialog() {
        List<VoiceTypeBean> supportVoiceList = viewModel.getVoiceTypesLiveData().getValue();
        if (supportVoiceList == null || supportVoiceList.isEmpty()) return;
        Dialog dialog = new Dialog(this, R.style.b);
        View dialogView = getLayoutInflater().inflate(R.layout.O, null);
        dialog.setContentView(dialogView);
        dialog.setCanceledOnTouchOutside(false);
        dialogView.findViewById(R.id.Y1).setOnClickListener(v -> closeVoiceDialog(dialog, v));
        RecyclerView rv = (RecyclerView) dialogView.findViewById(R.id.A3);
        rv.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                View v = getLayoutInflater().inflate(R.layout.T, parent, false);
                return new RecyclerView.ViewHolder(v) {};
            }
            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                // Items are read from the list captured when the dialog opened. The list is not
                // re-read if the LiveData changes later.
                VoiceTypeBean item = supportVoiceList.get(position);
                int type = item.getType();
                boolean selected = (type == voiceType);
                ImageView icon = holder.itemView.findViewById(R.id.X1);
                View selectView = holder.itemView.findViewById(R.id.m5);
                TextView text = holder.itemView.findViewById(R.id.k5);
                icon.setImageResource(getVoiceIconRes(type, false));
                text.setText(getVoiceTypeName(type));
                selectView.setVisibility(selected ? View.VISIBLE : View.GONE);
                text.setTextColor(selected ? -48060 : -1);
                holder.itemView.setOnClickListener(v -> {
                    L.d("NewScreenCameraPanelActivity", "voice item clicked, type=" + type + " currentVoiceType=" + voiceType);
                    if (type != voiceType) {
                        voiceType = type;
                        viewModel.changeVoice(item);
                        updateVoiceIcons(type);
                        showSelectedVoiceToast(type);
                    }
                    dialog.dismiss();
                });
            }
            @Override public int getItemCount() { return supportVoiceList.size(); }
        });
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setBackgroundDrawableResource(android.R.color.transparent);
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        dialog.setOnDismissListener(this::onVoiceDialogDismiss);
        setDialogOverlay(true);
        dialog.show();
    }

    /**
     * Close voice selection dialog
     */
    public static void closeVoiceDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }

    /**
     * Ringing state layout
     */
    private void showRingingLayout() {
        binding.callHint.setVisibility(View.VISIBLE);
        binding.callHint.setText(R.string.v2);
        mobileWindowBinding.getRoot().setVisibility(View.GONE);
        setListVisibility(View.GONE);
        binding.videoTalkLayout.setVisibility(View.GONE);
        binding.switchLayout.setVisibility(View.GONE);
        if (isOutgoingAudioCall) {
            binding.ringingLayout.setVisibility(View.GONE);
            binding.audioCallLayout.setVisibility(View.VISIBLE);
            binding.answerLayout.setVisibility(View.GONE);
            binding.answerVideoButton.setVisibility(View.GONE);
            binding.micLayout.setVisibility(View.VISIBLE);
            binding.speakerLayout.setVisibility(View.VISIBLE);
        } else {
            binding.ringingLayout.setVisibility(View.VISIBLE);
            binding.audioCallLayout.setVisibility(View.GONE);
            binding.answerLayout.setVisibility(View.VISIBLE);
            binding.micLayout.setVisibility(View.GONE);
            binding.speakerLayout.setVisibility(View.GONE);
            binding.answerVideoButton.setVisibility(View.VISIBLE);
        }
        // Unless the call allows answering before preview, the video answer stays disabled behind
        // the mask until the first remote frame, see onVideoSizeChanged.
        if (!answerBeforePreview && !isOutgoingAudioCall) {
            binding.answerVideoIcon.setAlpha(0.5f);
            binding.answerVideoButton.setEnabled(false);
            binding.previewMask.setVisibility(View.VISIBLE);
            binding.answerVideoIcon.setImageDrawable(new ColorDrawable(0));
        }
        // The title sits under whichever top layout is showing.
        int belowId = isOutgoingAudioCall ? R.id.audio_call_layout : R.id.ringing_layout;
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) binding.deviceName.getLayoutParams();
        lp.addRule(RelativeLayout.BELOW, belowId);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        lp.setMargins(0, DensityUtil.dip2px(16), 0, 0);
        binding.deviceName.setTextSize(22);
        binding.deviceName.setLayoutParams(lp);
        binding.callTime.setVisibility(View.GONE);
        timerHandler.removeCallbacks(callTimerRunnable);
        requestAppPermissions();
    }

    @Override
    public void initSystemBarColor() {
    }


    /**
     * Show the status text overlay, unless this is an outgoing audio call
     */
    private void showStatusText(boolean loading, int resId) {
        if (isOutgoingAudioCall) {
            return;
        }
        binding.statusLayout.setVisibility(View.VISIBLE);
        binding.statusLoading.setVisibility(loading ? View.VISIBLE : View.GONE);
        binding.statusText.setText(resId);
    }

    private void hideStatusText() {
        binding.statusLayout.setVisibility(View.GONE);
    }

    /**
     * Shows the dialog to toggle local and remote blur.
     */
    @SuppressLint("MissingInflatedId")
    private void showBlurDialog() {
        isLocalBlurOn = viewModel.isLocalBlurOn();
        isRemoteBlurOn = viewModel.isRemoteBlurOn();
        Dialog dialog = new Dialog(NewScreenCameraPanelActivity.this, R.style.b);
        View dialogView = getLayoutInflater().inflate(R.layout.K, null);
        dialog.setContentView(dialogView);
        dialog.setCanceledOnTouchOutside(false);
        dialogView.findViewById(R.id.v1).setOnClickListener(v -> closeBlurDialog(dialog, v));
        boolean localSupported = viewModel.isCameraOpened();
        boolean remoteSupported = viewModel.isP2pConnected();
        View localCard = dialogView.findViewById(R.id.m2);
        TextView localStatusText = (TextView) dialogView.findViewById(R.id.D4);
        SwitchButton localSwitch = (SwitchButton) dialogView.findViewById(R.id.W3);
        View remoteCard = dialogView.findViewById(R.id.j2);
        TextView remoteStatusText = (TextView) dialogView.findViewById(R.id.t4);
        SwitchButton remoteSwitch = (SwitchButton) dialogView.findViewById(R.id.U3);
        localSwitch.setChecked(isLocalBlurOn);
        localSwitch.setEnabled(localSupported);
        localStatusText.setText(isLocalBlurOn ? R.string.o1 : R.string.n1);
        localStatusText.setTextColor(isLocalBlurOn ? 0xFFFF5722 : 0x99FFFFFF);
        localCard.setBackgroundResource(localSupported ? R.drawable.a : R.drawable.b);
        localCard.setAlpha(localSupported ? 1.0f : 0.5f);
        localSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            isLocalBlurOn = isChecked;
            localStatusText.setText(isLocalBlurOn ? R.string.o1 : R.string.n1);
            localStatusText.setTextColor(isLocalBlurOn ? 0xFFFF5722 : 0x99FFFFFF);
            viewModel.setLocalBlur(isChecked);
        });
        remoteSwitch.setChecked(isRemoteBlurOn);
        remoteSwitch.setEnabled(remoteSupported);
        remoteStatusText.setText(isRemoteBlurOn ? R.string.o1 : R.string.n1);
        remoteStatusText.setTextColor(isRemoteBlurOn ? 0xFFFF5722 : 0x99FFFFFF);
        remoteCard.setBackgroundResource(remoteSupported ? R.drawable.a : R.drawable.b);
        remoteCard.setAlpha(remoteSupported ? 1.0f : 0.5f);
        remoteSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            isRemoteBlurOn = isChecked;
            remoteStatusText.setText(isRemoteBlurOn ? R.string.o1 : R.string.n1);
            remoteStatusText.setTextColor(isRemoteBlurOn ? 0xFFFF5722 : 0x99FFFFFF);
            viewModel.setRemoteBlur(isChecked);
        });
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setBackgroundDrawableResource(android.R.color.transparent);
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        dialog.setOnDismissListener(this::onBlurDialogDismiss);
        setDialogOverlay(true);
        dialog.show();
    }

    /**
     * The ringing camera toggle shows selected and its off text while the camera is off.
     */
    public final void updateCameraButton() {
        binding.ringingCameraToggle.setSelected(isCameraOff);
        binding.ringingCameraToggle.setText(isCameraOff ? R.string.j1 : R.string.k1);
    }

    /**
     * Routes monitor touches through this activity so a double tap is not handled twice.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void bindMonitor(Object view) {
        if (!(view instanceof Monitor)) {
            return;
        }
        Monitor monitor = (Monitor) view;
        monitor.getConfig().setTouchEnabled(false);
        monitor.setOnTouchListener((v, event) -> onMonitorTouch(monitor, v, event));
    }

    /**
     * While a double tap is consumed, every event up to its end is swallowed. Otherwise the
     * monitor handles the touch as usual.
     */
    public final boolean onMonitorTouch(Monitor monitor, View view, MotionEvent event) {
        if (touchConsumed) {
            int action = event.getActionMasked();
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                touchConsumed = false;
            }
            return true;
        }
        return monitor.onTouch(view, event);
    }

    /**
     * Press starts zooming in and release or cancel stops it. Returning true keeps the later
     * ACTION_UP coming to this listener.
     */
    public final boolean onZoomInTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                viewModel.setZoomFocus(CameraFocus.ENLARGE);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                viewModel.stopZoom();
                break;
        }
        return true;
    }

    /**
     * Zoom-out counterpart of onZoomInTouch.
     */
    public final boolean onZoomOutTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                viewModel.setZoomFocus(CameraFocus.SHRINK);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                viewModel.stopZoom();
                break;
        }
        return true;
    }


    /**
     * Confirm dialog before a single runtime request. Nothing opens on the lock screen or while a
     * dialog is already showing. Confirm leads to requestSinglePermission, and any other choice
     * drops the pending actions.
     */
    public final void requestPermissionWithDialog(String permission) {
        if (isKeyguardLocked()) {
            L.d("NewScreenCameraPanelActivity", "screen lock");
            return;
        }
        if (cameraDialog != null) {
            Dialog existing = cameraDialog.getDialog();
            if (existing != null && existing.isShowing()) {
                return;
            }
        }
        int titleRes = Manifest.permission.CAMERA.equals(permission)
                ? R.string.P0 : R.string.b1;
        int countdownRes = Manifest.permission.CAMERA.equals(permission)
                ? R.string.Q0 : R.string.c1;
        cameraDialog = CameraDialogUtil.getDialogFactory()
                .getConfirmAndCancelDialog(NewScreenCameraPanelActivity.this,
                        getString(titleRes),
                        getString(countdownRes),
                        getString(R.string.M0),
                        getString(R.string.q0),
                        true, false,
                        (dialog, confirmType) ->
                                onPermissionRequestClick(permission, dialog, confirmType));
        Dialog dialog = cameraDialog.getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        cameraDialog.show();
    }

    public final boolean onPermissionRequestClick(String permission, DialogBuilder dialog,
                                                  DialogBuilder.CLICK confirmType) {
        switch (confirmType) {
            case TYPE_CONFIRM:
                requestSinglePermission(permission);
                break;
            default:
                pendingAudioPermission = false;
                pendingCameraPermission = false;
                break;
        }
        return true;
    }

    /**
     * Builds the ringing-time queue of missing permissions, camera first, and starts it.
     */
    private void requestAppPermissions() {
        if (permissionRequestInProgress) return;
        permissionRequestInProgress = true;
        pendingPermissions.clear();
        permissionsToRequest.clear();
        if (!PermissionUtils.hasCameraPermission(this)) {
            pendingPermissions.add(Manifest.permission.CAMERA);
        }
        if (!PermissionUtils.hasRecordAudioPermission()) {
            pendingPermissions.add(Manifest.permission.RECORD_AUDIO);
        }
        requestNextPermission();
    }

    /**
     * Shows one confirm dialog per queued permission. When the queue is empty, it asks for all
     * confirmed ones together. The entry is taken off the queue before the lock screen check, so a
     * locked screen ends this run without asking for it.
     */
    public final void requestNextPermission() {
        String permission = pendingPermissions.poll();
        if (permission == null) {
            requestPermissionsQueued();
            return;
        }
        if (isKeyguardLocked()) {
            L.d("NewScreenCameraPanelActivity", "screen lock");
            return;
        }
        int titleRes = Manifest.permission.CAMERA.equals(permission)
                ? R.string.P0 : R.string.b1;
        int countdownRes = Manifest.permission.CAMERA.equals(permission)
                ? R.string.Q0 : R.string.c1;
        cameraDialog = CameraDialogUtil.getDialogFactory()
                .getConfirmAndCancelDialog(NewScreenCameraPanelActivity.this,
                        getString(titleRes),
                        getString(countdownRes),
                        getString(R.string.M0),
                        getString(R.string.q0),
                        true, false,
                        (dialog, confirmType) ->
                                onPermissionQueueClick(permission, dialog, confirmType));
        Dialog dialog = cameraDialog.getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        cameraDialog.show();
    }

    /**
     * Confirm records the permission and cancel skips it, and both move on to the next one. Any
     * other result leaves the queue waiting.
     */
    public final boolean onPermissionQueueClick(String permission, DialogBuilder dialog,
                                                DialogBuilder.CLICK confirmType) {
        switch (confirmType) {
            case TYPE_CONFIRM:
                permissionsToRequest.add(permission);
                requestNextPermission();
                break;
            case TYPE_CANCEL:
                requestNextPermission();
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * The system reports no rationale both before the first request and after a permanent denial.
     * A stored "asked before" flag tells the two apart: asked before with no rationale opens app
     * settings, otherwise the runtime request is made.
     */
    public final void requestSinglePermission(String permission) {
        boolean previouslyRequested;
        if (Manifest.permission.CAMERA.equals(permission)) {
            previouslyRequested = screenPrefs().getBoolean("spu_permission_requested_camera", false);
        } else
            previouslyRequested = screenPrefs().getBoolean("spu_permission_requested_mic", false);
        if (previouslyRequested && !shouldShowRequestPermissionRationale(permission)) {
            permissionSettingsOpened = true;
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.parse("package:" + getPackageName()));
            startActivity(intent);
        } else {
            permissionSettingsOpened = true;
            if (Manifest.permission.CAMERA.equals(permission)) {
                screenPrefs().putBoolean("spu_permission_requested_camera", true);
                pendingCameraPermission = true;
                requestPermissions(new String[]{Manifest.permission.CAMERA}, 12);
            } else if (Manifest.permission.RECORD_AUDIO.equals(permission)) {
                screenPrefs().putBoolean("spu_permission_requested_mic", true);
                pendingAudioPermission = true;
                requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, 11);
            }
        }
    }

    /**
     * If any confirmed permission was asked before and has no rationale, the user goes to app
     * settings and no runtime request is made. Otherwise all are marked as asked and requested
     * together under code 13.
     */
    public final void requestPermissionsQueued() {
        if (permissionsToRequest.isEmpty()) return;
        for (String perm : permissionsToRequest) {
            boolean previouslyRequested = Manifest.permission.CAMERA.equals(perm)
                    ? screenPrefs().getBoolean("spu_permission_requested_camera", false)
                    : screenPrefs().getBoolean("spu_permission_requested_mic", false);
            if (previouslyRequested && !shouldShowRequestPermissionRationale(perm)) {
                permissionSettingsOpened = true;
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.parse("package:" + getPackageName()));
                startActivity(intent);
                return;
            }
        }
        for (String perm : permissionsToRequest) {
            if (Manifest.permission.CAMERA.equals(perm)) {
                screenPrefs().putBoolean("spu_permission_requested_camera", true);
            } else
                screenPrefs().putBoolean("spu_permission_requested_mic", true);
        }
        permissionSettingsOpened = true;
        requestPermissions(permissionsToRequest.toArray(new String[0]), 13);
    }

    /**
     * Updates the mic and camera controls for missing permissions and schedules a recheck.
     *
     * @return true if a permission is still missing
     */
    public final boolean updatePermissionState(boolean checkFallback) {
        boolean hasMic = PermissionUtils.hasRecordAudioPermission();
        boolean needFallback = viewModel != null && viewModel.isVideo() && !PermissionUtils.hasCameraPermission(this);
        binding.micButton.setAlpha(hasMic && isMicEnabled ? 1.0f : 0.5f);
        if (!hasMic) {
            binding.micButton.setSelected(true);
        }
        binding.videoTalkButton.setAlpha(!needFallback && isVideoTalkEnabled ? 1.0f : 0.5f);
        if (needFallback) {
            setAnswerSelected(true);
        }
        binding.ringingMicToggle.setAlpha(hasMic ? 1.0f : 0.5f);
        if (!hasMic && !isMicrophoneOff) {
            isMicrophoneOff = true;
            binding.ringingMicToggle.setSelected(true);
            binding.ringingMicToggle.setText(R.string.l1);
        }
        binding.ringingCameraToggle.setAlpha(needFallback ? 0.5f : 1.0f);
        if (needFallback && !isCameraOff) {
            isCameraOff = true;
            updateCameraButton();
        }
        permissionTimeoutHandler.removeCallbacks(permissionTimeoutRunnable);
        if (!hasMic || needFallback) {
            if (checkFallback) {
                if (!hasMic) {
                    CameraToastUtil.showShortToast(this, getString(R.string.L0));
                }
                if (needFallback) {
                    CameraToastUtil.showShortToast(this, getString(R.string.D));
                }
            }
            permissionTimeoutHandler.postDelayed(permissionTimeoutRunnable, 30000);
            return true;
        }
        return false;
    }

    /**
     * Selected shows the video talk button in its camera-off state.
     */
    public final void setAnswerSelected(boolean selected) {
        binding.videoTalkButton.setSelected(selected);
    }

    /**
     * Set list area visible/hidden, together with the expand arrow
     *
     * @param visibility View.VISIBLE or View.GONE
     */
    public final void setListVisibility(int visibility) {
        if(isOutgoingAudioCall) visibility = View.GONE;
        binding.controlScroll.setVisibility(visibility);
        if (visibility != View.VISIBLE) {
            binding.expandButton.setVisibility(View.GONE);
        } else {
            binding.expandButton.setVisibility(hasMoreControls()
                    ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Hides the control list and overlay while a bottom dialog is shown
     *
     * @param dialogShown true while a dialog is shown
     */
    private void setDialogOverlay(boolean dialogShown) {
        int visibility = dialogShown ? View.GONE : View.VISIBLE;
        setListVisibility(visibility);
        binding.bottomMask.setVisibility(visibility);
    }

    /**
     * Keeps the gesture effect overlays above every other view, with remote on top.
     */
    public final void bringOverlaysToFront() {
        binding.localGestureOverlay.bringToFront();
        binding.remoteGestureOverlay.bringToFront();
    }

    /**
     * The first PTZ tap per device shows a guide. That flag is saved before the guide shows. Later
     * taps open the control dialog directly.
     */
    private void showPtzGuideDialog() {
        String key = "spu_ptz_guide_" + mDevId;
        if (screenPrefs().getBoolean(key, false)) {
            showPtzControlDialog();
            return;
        }
        screenPrefs().putBoolean(key, true);
        Dialog guideDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        View guideView = getLayoutInflater().inflate(R.layout.L, null);
        guideDialog.setContentView(guideView);
        guideDialog.setCancelable(true);
        guideDialog.setCanceledOnTouchOutside(false);
        if (guideDialog.getWindow() != null) {
            guideDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        guideDialog.show();
        // The control dialog follows 3 s later, whether or not the guide was closed, unless the
        // page is closing or closed by then.
        new Handler().postDelayed(() -> {
            if (guideDialog.isShowing()) guideDialog.dismiss();
            if (isFinishing() || isDestroyed()) return;
            showPtzControlDialog();
        }, 3000);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void showPtzControlDialog() {
        boolean supportPtz = Boolean.TRUE.equals(viewModel.getPtzSupported().getValue());
        boolean supportZoom = viewModel.isZoomSupported();
        if (!supportPtz && !supportZoom) return;
        Dialog dialog = new Dialog(this, R.style.b);
        View dialogView = getLayoutInflater().inflate(R.layout.M, null);
        dialog.setContentView(dialogView);
        dialog.setCanceledOnTouchOutside(false);
        dialogView.findViewById(R.id.B1).setOnClickListener(v -> closePtzDialog(dialog, v));
        TextView hint = (TextView) dialogView.findViewById(R.id.J4);
        CodeDrawPTZControlView ptzView = (CodeDrawPTZControlView) dialogView.findViewById(R.id.X);
        View zoomControl = dialogView.findViewById(R.id.t2);
        View zoomInBtn = dialogView.findViewById(R.id.C1);
        View zoomOutBtn = dialogView.findViewById(R.id.D1);
        if (supportPtz && supportZoom) {
            hint.setText(R.string.i1);
        } else if (supportPtz) {
            hint.setText(R.string.i1);
            zoomControl.setVisibility(View.GONE);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) ptzView.getLayoutParams();
            lp.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            lp.setMarginEnd(0);
            lp.addRule(RelativeLayout.CENTER_IN_PARENT);
            ptzView.setLayoutParams(lp);
        } else {
            hint.setText(R.string.q1);
            ptzView.setVisibility(View.GONE);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) zoomControl.getLayoutParams();
            lp.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
            lp.setMarginStart(0);
            lp.addRule(RelativeLayout.CENTER_IN_PARENT);
            zoomControl.setLayoutParams(lp);
        }
        if (supportPtz) {
            ptzView.setOnPTZTouchLisenter(ptzTouchListener);
        }
        if (supportZoom) {
            zoomInBtn.setOnTouchListener(this::onZoomInTouch);
            zoomOutBtn.setOnTouchListener(this::onZoomOutTouch);
        }
        dialog.setOnDismissListener(di -> onPtzDialogCleanup(ptzView, zoomInBtn, zoomOutBtn, di));
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setBackgroundDrawableResource(android.R.color.transparent);
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        setDialogOverlay(true);
        dialog.show();
    }

    /**
     * Close handler for the PTZ dialog. Dismissing it runs onPtzDialogCleanup.
     */
    public static void closePtzDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }

    /**
     * Only type 0 has a separate large icon. Unknown types fall back to the large default.
     */
    private int getVoiceIconRes(int type, boolean largeIcon) {
        switch (type) {
            case 0:
                return largeIcon ? R.drawable.t0 : R.drawable.u0;
            case 1:
                return R.drawable.r0;
            case 4:
                return R.drawable.s0;
            case 3:
                return R.drawable.v0;
            case 2:
                return R.drawable.w0;
            default:
                return R.drawable.t0;
        }
    }

    /**
     * Update camera mode icon
     *
     * @param modeType camera mode type
     */
    private void updateCameraModeIcon(int modeType) {
        binding.channelIcon.setImageResource(getModeDrawable(modeType));
    }

    @SuppressLint("MissingInflatedId")
    private void showChannelDialog(List<Integer> channelList) {
        int curCameraCC = viewModel.getCurrentChannel().getValue() != null ? viewModel.getCurrentChannel().getValue() : 4;

        Dialog dialog = new Dialog(this, R.style.b);
        View dialogView = getLayoutInflater().inflate(R.layout.I, null);
        dialog.setContentView(dialogView);
        dialog.setCanceledOnTouchOutside(false);

        dialogView.findViewById(R.id.L0).setOnClickListener(v -> closeChannelDialog(dialog, v));

        LinearLayout channelContainer = (LinearLayout) dialogView.findViewById(R.id.f2);
        for (int code : channelList) {
            View itemView = getLayoutInflater().inflate(R.layout.H, channelContainer, false);
            TextView nameTv = (TextView) itemView.findViewById(R.id.l4);
            ImageView checkIcon = (ImageView) itemView.findViewById(R.id.K0);
            nameTv.setText(getChannelLabel(code));
            checkIcon.setVisibility(code == curCameraCC ? View.VISIBLE : View.GONE);
            itemView.setOnClickListener(v -> selectChannel(code, curCameraCC, dialog, v));
            channelContainer.addView(itemView);
        }

        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setBackgroundDrawableResource(android.R.color.transparent);
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        dialog.setOnDismissListener(this::onChannelDialogDismiss);
        setDialogOverlay(true);
        dialog.show();
    }


    /**
     * Picking the current channel only closes the dialog. Another channel starts the switch and
     * disables the button until it completes.
     */
    public final void selectChannel(int clickCC, int curCC, Dialog dialog, View view) {
        if (clickCC != curCC) {
            viewModel.switchChannel(clickCC);
            binding.channelButton.setEnabled(false);
        }
        dialog.dismiss();
    }

    /**
     * Close handler for the channel dialog. Dismissing it restores the list.
     */
    public static void closeChannelDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }

    /**
     * Get camera mode icon resource
     */
    private int getModeDrawable(int modeType) {
        boolean isZh = isChineseLocale();
        switch (modeType) {
            case 1:
                return isZh ? R.drawable.Y : R.drawable.X;
            case 2:
                return isZh ? R.drawable.g0 : R.drawable.f0;
            case 8:
                return isZh ? R.drawable.c0 : R.drawable.b0;
            case 16:
                return isZh ? R.drawable.a0 : R.drawable.Z;
            case 32:
                return isZh ? R.drawable.W : R.drawable.V;
            case 4:
            default:
                return isZh ? R.drawable.e0 : R.drawable.d0;
        }
    }

    /**
     * Called by the monitor's render listener. runOnUiThread makes the handling run on the UI
     * thread whichever thread reports the render.
     */
    public final void onRenderReady() {
        runOnUiThread(this::onRenderFinished);
    }

    /**
     * Hides the mobile window placeholders once the local video renders.
     */
    public final void onRenderFinished() {
        if (videoSizeKnown && viewModel.isCameraOpened()) {
            mobileWindowBinding.monitor.setOnRenderListener(null);
            hideMobileWindowViews();
        }
    }

    /**
     * Shows collapsed the first four supported buttons in collectControlViews order, or all of
     * them when expanded. For example, PTZ, toggle and channel support plus the default gesture
     * and blur buttons give five, so blur hides and the expand button appears once connected.
     */
    private void updateControlLayout() {
        List<View> activeViews = collectControlViews();
        int maxVisible = 4;
        int submitSize = Math.min(maxVisible, activeViews.size());
        setViewVisibleInRange(binding.ptzButton, activeViews, submitSize);
        setViewVisibleInRange(binding.toggleButton, activeViews, submitSize);
        setViewVisibleInRange(binding.channelButton, activeViews, submitSize);
        setViewVisibleInRange(binding.voiceTypeButton, activeViews, submitSize);
        setViewVisibleInRange(binding.privacyButton, activeViews, submitSize);
        setViewVisibleInRange(binding.gestureButton, activeViews, submitSize);
        setViewVisibleInRange(binding.blurButton, activeViews, submitSize);
        binding.expandIcon.setImageResource(panelExpanded ? R.drawable.Q : R.drawable.P);
        binding.expandText.setText(panelExpanded ? R.string.X0 : R.string.d1);
        boolean isNotHandler = hasMoreControls();
        binding.expandButton.setVisibility(isNotHandler ? View.VISIBLE : View.GONE);
        // Expand: re-measure after layout pass
        if (panelExpanded) {
            // The expanded height depends on measured positions, so it is computed after the next
            // layout pass.
            binding.controlScroll.post(NewScreenCameraPanelActivity.this::adjustPreviewHeight);
        } else {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) binding.controlScroll.getLayoutParams();
            lp.removeRule(RelativeLayout.ABOVE);
            lp.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
            lp.topMargin = 0;
            binding.controlScroll.setLayoutParams(lp);
        }
    }

    /**
     * Limits the height of the expanded list so it fits between the mobile window and the
     * intercom section (or the bottom of the root view).
     */
    public final void adjustPreviewHeight() {
        if (!panelExpanded) return;

        // Mobile window bottom
        View localPreview = mobileWindowBinding.getRoot();
        int[] localLoc = new int[2];
        localPreview.getLocationInWindow(localLoc);
        int localPreviewBottom = localLoc[1] + localPreview.getHeight();

        // Lower boundary: intercom section top when visible and below the mobile window, else root bottom
        int[] intercomLoc = new int[2];
        binding.callControlBar.getLocationInWindow(intercomLoc);
        int intercomTop = intercomLoc[1];
        // The control bar counts as the boundary only when it is visible and lies below the corner
        // window, otherwise the root's bottom does.
        int lowerBoundary = (binding.callControlBar.getVisibility() == View.VISIBLE
                && intercomTop > localPreviewBottom)
                ? intercomTop
                : binding.getRoot().getHeight();

        int topMargin = DensityUtil.dip2px(12);
        int sidePadding = DensityUtil.dip2px(8);

        int maxH = lowerBoundary - localPreviewBottom - topMargin - sidePadding
                - (binding.expandButton.getVisibility() == View.VISIBLE
                ? binding.expandButton.getHeight() : 0);
        if (maxH > 0) {
            RelativeLayout.LayoutParams lp =
                    (RelativeLayout.LayoutParams) binding.controlScroll.getLayoutParams();
            lp.removeRule(RelativeLayout.ABOVE);
            lp.height = maxH;
            lp.topMargin = topMargin;
            binding.controlScroll.setLayoutParams(lp);
            binding.controlScroll.setClipChildren(true);
            binding.controlScroll.setClipToPadding(true);
            binding.controlScroll.setClipToOutline(true);
            binding.controlScroll.setOutlineProvider(ViewOutlineProvider.BOUNDS);
        }
    }

    /**
     * Fixed order decides which buttons make the collapsed four: PTZ, toggle, channel, voice type,
     * privacy, gesture, blur.
     */
    private List<View> collectControlViews() {
        List<View> views = new ArrayList<>();
        addIfVisible(views, binding.ptzButton, isPtzSupported);
        addIfVisible(views, binding.toggleButton, isToggleSupported);
        addIfVisible(views, binding.channelButton, isMultiCameraEnabled);
        addIfVisible(views, binding.voiceTypeButton, isVoiceTypeSupported);
        addIfVisible(views, binding.privacyButton, isBlurDialogEnabled);
        addIfVisible(views, binding.gestureButton, isGestureDialogEnabled);
        addIfVisible(views, binding.blurButton, isBlurButtonEnabled);
        return views;
    }

    private void addIfVisible(List<View> views, View view, boolean visible) {
        if (visible) {
            views.add(view);
        }
    }

    /**
     * A view shows when it is supported and either the list is expanded or its index is below the
     * limit. With limit 4, index 4 hides while collapsed.
     */
    private void setViewVisibleInRange(View target, List<View> views, int maxVisibleCount) {
        int index = views.indexOf(target);
        boolean visible = index >= 0 && (panelExpanded || index < maxVisibleCount);
        target.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Returns the current channel code as text only when the device reports the channel switch
     * data point. Any exception while reading, for example a missing value, gives null.
     */
    private String getChannelSwitchText() {
        try {
            if (deviceManager != null && new DpHelper(mDevId).querySupportByDPCode("ipc_c_switch_channel")) {
                ChannelInfo channelInfo = deviceManager.getValueByDPCode("ipc_c_switch_channel", ChannelInfo.class);
                return channelInfo.getCc().toString();
            }
            return null;
        } catch (Exception e) {
            L.e("NewScreenCameraPanelActivity", e.getMessage());
            return null;
        }
    }

    /**
     * Same codes as getModeDrawable, with unknown codes labelled like code 4.
     */
    private String getChannelLabel(int type) {
        switch (type) {
            case 1:
                return getString(R.string.S0);
            case 2:
                return getString(R.string.U0);
            case 8:
                return getString(R.string.W0);
            case 16:
                return getString(R.string.V0);
            case 32:
                return getString(R.string.R0);
            case 4:
            default:
                return getString(R.string.T0);
        }
    }

    /**
     * Codes 1 to 4 have names of their own, and 0 and unknown codes share the default name.
     */
    private String getVoiceTypeName(int type) {
        switch (type) {
            case 1:
                return getString(R.string.N0);
            case 4:
                return getString(R.string.Y0);
            case 3:
                return getString(R.string.r1);
            case 2:
                return getString(R.string.p1);
            default:
                return getString(R.string.h1);
        }
    }

    /**
     * The voice type button and the voice list button show the same large icon.
     */
    private void updateVoiceIcons(int type) {
        binding.voiceTypeIcon.setImageResource(getVoiceIconRes(type, true));
        binding.voiceIcon.setImageResource(getVoiceIconRes(type, true));
    }

    /**
     * The default type 0 is not announced.
     */
    private void showSelectedVoiceToast(int type) {
        if (type == 0) return;
        String voiceTypeName = getVoiceTypeName(type);
        CameraToastUtil.showShortToast(this, getString(R.string.v0) + voiceTypeName);
    }

    /**
     * Runs once connected. The voice list button appears only for audio calls. When supported, the
     * types load, the current one sets the icons, and a non-default one is announced.
     */
    public final void refreshVoiceTypeState() {
        boolean unsupported = viewModel.isVoiceTypeUnsupported();
        isVoiceTypeSupported = !unsupported;
        binding.voiceTypeButton.setVisibility(unsupported ? View.GONE : View.VISIBLE);
        boolean showVoiceList = isVoiceTypeSupported && !viewModel.isVideo();
        binding.voiceListButton.setVisibility(showVoiceList ? View.VISIBLE : View.GONE);
        if (isVoiceTypeSupported) {
            viewModel.loadVoiceTypes();
            voiceType = viewModel.getCurrentVoiceType();
            updateVoiceIcons(voiceType);
            if (voiceType != 0) {
                showSelectedVoiceToast(voiceType);
            }
        }
        updateControlLayout();
    }

    public final void showNotSupportedToast() {
        // Uses the application context for the tip toast.
        CameraToastUtil.showTipToast(getApplicationContext(), R.string.s1);
    }

    /**
     * Receives zoom changes from the main camera view. Its values are only passed to L.d.
     */
    public static void onZoomChanged(float freeStatus, float currentVideoScale) {
        L.d("NewScreenCameraPanelActivity", "onZoomFree freeStatus=" + freeStatus + ", currentVideoScale=" + currentVideoScale);
    }

    /**
     * Long toast with a fixed prefix, a colon and the numeric code.
     */
    public final void showErrorCode(Integer errCode) {
        CameraToastUtil.showLongToast(NewScreenCameraPanelActivity.this,
                getString(R.string.w) + ":" + errCode);
    }

    /**
     * A new wrapper on each call over the "screen_camera" store, which holds the per-device
     * gesture and PTZ guide flags and the permission-asked flags.
     */
    private SharedPreferencesUtil screenPrefs() {
        return new SharedPreferencesUtil(AppUtils.getAppContext(), "screen_camera");
    }

    /**
     * Marks the incoming call handled and cancels its notification, when the handler instance
     * exists.
     */
    public final void clearCallNotification() {
        L.d("NewScreenCameraPanelActivity", "clearNotification");
        if (ScreenCameraCallHandler.getInstance() != null) {
            ScreenCameraCallHandler.getInstance().setCallHandled(true);
            ScreenCameraCallHandler.getInstance().cancelNotification();
        }
    }
}
