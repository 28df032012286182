/*
 * Runs the full-screen incoming doorbell call: a ringing screen with answer, hang-up, quick-reply
 * and mic actions, then, once answered, live video with a call timer, talk and speaker controls,
 * lock-opening dialogs and a row of extra tools for PTZ, motion tracking, clarity, voice change,
 * settings and gesture effects. Almost all call and device work goes through
 * DoorBellDirectCameraViewModel: taps call its methods, and the activity reacts to its LiveData
 * through observeViewModel and observeSettings. An SDK doorbell observer closes the screen when
 * the same message id is answered elsewhere, canceled or hung up. Video readiness is tracked by
 * videoWidth/videoHeight, which come from resolution updates or from a 120 ms polling loop, and
 * applyVideoSize fits or fills the render view inside its container. onCreate must run initViews
 * before initViewModel, which writes to views, and initViewModel before observeViewModel and
 * setupListeners.
 */
package com.calverex.smart.ipc.camera.doorbellpanel.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calverex.sdk.os.ThingOSDevice;
import com.calverex.smart.android.camera.sdk.ThingIPCSdk;
import com.calverex.smart.android.camera.sdk.bean.ThingDoorBellCallModel;
import com.calverex.smart.android.camera.sdk.callback.ThingSmartDoorBellObserver;
import com.calverex.smart.android.common.utils.SafeHandler;
import com.calverex.smart.api.MicroContext;
import com.calverex.smart.camera.base.activity.BaseCameraActivity;
import com.calverex.smart.camera.camerasdk.thingplayer.callback.OnRenderDirectionCallback;
import com.calverex.smart.camera.devicecontrol.MqttIPCCameraDeviceManager;
import com.calverex.smart.camera.devicecontrol.mode.CameraFocus;
import com.calverex.smart.camera.devicecontrol.mode.PTZDirection;
import com.calverex.smart.camera.ipccamerasdk.dp.DpHelper;
import com.calverex.smart.camera.ipccamerasdk.monitor.Monitor;
import com.calverex.smart.camera.middleware.widget.AbsVideoViewCallback;
import com.calverex.smart.camera.middleware.widget.ThingCameraView;
import com.calverex.smart.camera.panelimpl.dialog.utils.CameraDialogUtil;
import com.calverex.smart.camera.panelimpl.dialog.utils.CameraToastUtil;
import com.calverex.smart.camera.panelimpl.dialog.view.TalkingDialog;
import com.calverex.smart.camera.panelimpl.doorbell.video.DoorBellConnectStatus;
import com.calverex.smart.camera.panelimpl.doorbell.video.DoorBellDirectCameraViewModel;
import com.calverex.smart.camera.panelimpl.doorbell.video.UnlockEvent;
import com.calverex.smart.camera.panelimpl.screen.bean.ChannelInfo;
import com.calverex.smart.camera.panelimpl.screen.bean.ThingCallUIState;
import com.calverex.smart.camera.panelimpl.screen.handdetect.GestureEffectAnimator;
import com.calverex.smart.camera.panelimpl.screen.handdetect.GestureType;
import com.calverex.smart.camera.panelimpl.screen.util.DeviceUtils;
import com.calverex.smart.camera.uiview.utils.DensityUtil;
import com.calverex.smart.camera.uiview.view.CodeDrawPTZControlView;
import com.calverex.smart.camera.uiview.view.NewUIPTZControlView;
import com.calverex.smart.camera.uiview.view.ShadowImageView;
import com.calverex.smart.camera.utils.ActivityUtils;
import com.calverex.smart.camera.utils.AppUtils;
import com.calverex.smart.camera.utils.L;
import com.calverex.smart.camera.utils.PermissionUtils;
import com.calverex.smart.camera.utils.SharedPreferencesUtil;
import com.calverex.smart.ipc.camera.doorbellpanel.adapter.MultiLockAdapter;
import com.calverex.smart.ipc.camera.doorbellpanel.popwindow.QuickReplyPopWindow;
import com.calverex.smart.ipc.camera.doorbellpanel.widget.MenuItem;
import com.calverex.smart.ipc.camera.ui.R;
import com.calverex.smart.ipc.panel.api.dialog.DialogBuilder;
import com.calverex.smart.ipc.panel.api.dialog.IProgressDialog;
import com.calverex.smart.ipc.panel.api.doorbell.bean.AudioBean;
import com.calverex.smart.ipc.panel.api.doorbell.bean.CameraLockBean;
import com.calverex.smart.ipc.panel.api.doorbell.bean.VoiceTypeBean;
import com.calverex.smart.model.manager.api.AiModelManagerService;
import com.calverex.smart.model.manager.api.bean.ModelInfoCallback;
import com.calverex.smart.model.manager.api.bean.ModelResponseBean;
import com.calverex.smart.sdk.bean.DeviceBean;
import com.calverex.smart.uispecs.component.SwitchButton;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kotlin.Pair;
import kotlin.Unit;

public class NewDoorBellDirectCameraActivity extends BaseCameraActivity implements View.OnClickListener {
    private static final String TAG = "NewDoorBellDirectCamera";
    /**
     * Boolean intent extra read in onCreate and again in onNewIntent; when true the call is
     * accepted without a tap, either once video is PLAYING with a known size or at once on a new
     * intent.
     */
    private static final String EXTRA_AUTO_ACCEPT = "extra_doorbell_auto_accept";
    /**
     * Milliseconds between mic-permission re-checks (30 s); checkPermissionState reposts
     * permissionRunnable with this delay for as long as the permission is missing.
     */
    private static final long PERMISSION_RETRY_DELAY = 30000;
    /**
     * Number of tool buttons shown while collapsed; when more buttons are available,
     * hasUnlockButton returns true and the expand row appears.
     */
    private static final int TOOLBUTTON_VISIBLE_COUNT = 4;
    /**
     * Preference flag written the first time the runtime mic request is made, so
     * requestMicPermission can tell a first request apart from a permanent denial.
     */
    private static final String PERMISSION_REQUESTED_KEY = "spu_permission_requested_mic";

    // number of resolution polls (120 ms apart) before the video is reported as failed
    private static final int CALL_TIMEOUT = 8;

    /**
     * View references are filled once in initViews and used directly afterwards, so every method
     * below depends on initViews having run first in onCreate.
     */
    public RelativeLayout videoContainer;
    public ThingCameraView cameraView;
    public RelativeLayout offlineContainer;
    public SimpleDraweeView avatarImage;
    public TextView titleText;
    public TextView timerText;
    public TextView subtitleText;
    public LinearLayout loadingLayout;
    public ProgressBar loadingProgress;
    public TextView loadingText;
    public ScrollView infoScroll;
    public LinearLayout controlsLayout;
    public LinearLayout menuLayout;
    public FrameLayout controlFrame;
    public FrameLayout rightControlFrame;
    public TextView muteLabel;
    public TextView speakerLabel;
    /**
     * Hang-up control; updateUnlockLayout resizes it between 48 dp and 64 dp, and the ringing
     * screen keeps it half-transparent and disabled until the stream plays or fails.
     */
    public MenuItem hangUpItem;
    /**
     * Answer control group: while ringing, answerItem is disabled and answerProgress spins until a
     * video size is known, and then onVideoSize or onConnectStatus enables it.
     */
    public FrameLayout answerFrame;
    public MenuItem answerItem;
    public ProgressBar answerProgress;

    /**
     * End-of-call overlay shown by showStatus; it replaces the whole call UI and stays up until
     * the activity finishes.
     */
    public RelativeLayout statusOverlay;
    public TextView deviceNameText;
    public SimpleDraweeView overlayAvatar;
    public LinearLayout talkLayout;
    public LinearLayout answerLayout;
    public ImageView micIcon;
    public TextView micLabel;
    public LinearLayout callActions;
    public LinearLayout lockActionLayout;

    /**
     * Container whose layout params updateUnlockLayout switches between a fixed 48 dp slot and a
     * weighted slot.
     */
    public FrameLayout unlockButtonContainer;
    /**
     * Hold-to-talk frame and button used in lock mode; showLockLayout makes the frame visible and
     * attaches the touch handler.
     */
    public FrameLayout talkButtonFrame;
    public LinearLayout talkButton;
    public TextView talkHint;

    /**
     * Quick-reply panel views; showReplyList shows them and hides callActions, and hideReplyPanel
     * reverses that.
     */
    public View replyPanel;
    public GestureEffectAnimator gestureAnimator;
    public LinearLayout replyListContainer;
    public RecyclerView replyRecycler;
    public LinearLayout emptyReplyLayout;
    public LinearLayout lockPanel;

    /**
     * Tool buttons whose visibility refreshActions decides from the capability flags below and the
     * expanded state.
     */
    public View guideButton;
    public View motionTrackingButton;
    public ImageView motionTrackingIcon;
    public View clarityButton;
    public ImageView clarityIcon;
    public View voiceButton;
    public ImageView voiceIcon;
    public View settingsButton;
    public View gestureButton;
    public LinearLayout bottomLeftLayout;
    public LinearLayout unlockLayout;
    public ImageView expandIcon;
    public TextView expandLabel;
    public TextView statusText;
    public ImageView gestureEffectView;
    public ShadowImageView noDeviceImage;
    /**
     * Created in setupListeners and fed by dispatchTouchEvent only for touches inside
     * videoContainer; a double tap toggles fill mode.
     */
    public GestureDetector gestureDetector;
    /**
     * Shown during hold-to-talk, created on first use and kept for reuse until onDestroy drops it.
     */
    public TalkingDialog talkingDialog;
    /**
     * Looked up again each time showCallingUi runs, then asked to load the hand landmark model.
     */
    public AiModelManagerService aiModelService;

    /**
     * True while the quick-reply list is open; a tap on the video then closes the list instead of
     * toggling the call UI.
     */
    public boolean replyShowing = false;
    /**
     * Set when a reply is chosen, so a following STOP call state shows R.string.e7 instead of
     * R.string.u5; cleared when the reply result or STOP arrives.
     */
    public boolean replyPending = false;
    /**
     * Whether the tool row shows every available button or only the first
     * TOOLBUTTON_VISIBLE_COUNT; refreshCapabilities resets it to false.
     */
    public boolean expanded = false;
    /**
     * Capability flags read by collectVisibleButtons, in the same order as the buttons;
     * refreshCapabilities sets hasPtz, hasMotionTracking, hasMultipleClarity and talkUnsupported.
     */
    public boolean hasPtz = false;
    public boolean hasMotionTracking = false;
    public boolean hasMultipleClarity = false;
    /**
     * Holds the negation of viewModel.isVoiceChangeDisabled() and decides whether voiceButton
     * enters the tool list.
     */
    public boolean talkUnsupported = false;
    public boolean settingsVisible = false;
    public boolean gestureVisible = true;
    public boolean gestureLogEnabled = false;
    public boolean bottomLeftVisible = true;
    /**
     * Toggled by a tap on the video or the R.id.ua control after answering; applyUiHidden hides or
     * restores the title, timer, tools and controls.
     */
    public boolean uiHidden = false;
    /**
     * Local state of the two switches in the settings dialog; they only drive the switch labels
     * and are not sent to the view model here.
     */
    public boolean talkbackSettingOn = false;
    public boolean speakerOn = false;
    /**
     * Ringing-screen mic toggle; onSpeakerStatus converts a true value into one
     * viewModel.toggleTalk() once the call is answered, and checkPermissionState forces it to true
     * while the mic permission is missing.
     */
    public boolean talkbackOn = false;
    /**
     * Set from the getCallConnected LiveData through onLockSupportChanged; when true the answer
     * layout stays invisible and the answered screen uses the hold-to-talk layout.
     */
    public boolean lockSupported = false;
    /**
     * True from a successful beginTalk until stopSingleSpeaking; toggleTalking uses it to ignore
     * repeated presses.
     */
    public boolean singleSpeaking = false;
    public IProgressDialog replyProgressDialog = null;

    /**
     * Read from the "msgid" extra; observer callbacks whose model id differs are ignored, and a
     * null id here makes every callback be ignored.
     */
    public String messageId;
    public DoorBellDirectCameraViewModel viewModel;
    /**
     * Set each time showCallingUi runs; timerRunnable derives the elapsed time from it.
     */
    public long callStartMillis;
    public boolean autoAccept = false;
    /**
     * Toggled by a double tap; applyVideoSize then fills the container instead of fitting the
     * video inside it.
     */
    public boolean fillScreen = false;
    /**
     * Set true on any non-null talk-enabled update; onTalkToggleClick ignores taps while it is
     * false, and checkPermissionState dims controlFrame.
     */
    public boolean actionsEnabled = true;
    /**
     * True between a runtime mic request from this screen and its result;
     * onRequestPermissionsResult acts on a grant only while it is set.
     */
    public boolean micRequested = false;
    /**
     * Last positive stream size, 0 until one arrives; hasVideoSize needs both values to be
     * positive.
     */
    public int videoWidth = 0;
    public int videoHeight = 0;
    /**
     * Polls left for unlockCountdownRunnable; startCountdown sets CALL_TIMEOUT and
     * cancelUnlockCountdown sets 0.
     */
    public int unlockCountdown = 0;
    /**
     * Set on a double tap so the rest of that gesture is not forwarded to the monitor; cleared on
     * ACTION_UP or ACTION_CANCEL.
     */
    public boolean ignoreTouch = false;
    /**
     * Created in onCreate before initViewModel because getChannelName, called there, reads DP
     * values through it.
     */
    public MqttIPCCameraDeviceManager deviceManager = null;
    /**
     * True while the permission prompt or the app settings page is in front: onPause then keeps
     * the video running, onStop skips the idle finish, and onResume retries talk.
     */
    public boolean waitingPermission = false;
    /**
     * Limits startPermissionCheck to one automatic permission prompt for each activity instance.
     */
    public boolean permissionDialogShown = false;

    /**
     * Progress dialog for lock results; showUnlockResultDialog creates it lazily and clears it 3 s
     * later.
     */
    public IProgressDialog progressDialog;
    public Dialog confirmDialog;
    /**
     * Most recent slide and multi-lock dialogs; each show method overwrites its field with a new
     * Dialog.
     */
    public Dialog singleLockDialog;
    public Dialog multiLockDialog;
    /**
     * Last non-empty lock list from getDoorLocks; an empty or null update keeps the previous list.
     */
    public List<CameraLockBean> locks;
    /**
     * Lock chosen in the multi-lock dialog and the isUnLock state it should reach; onLockResult
     * shows success when the lock list reports that state, and dismissing the dialog clears both
     * fields.
     */
    public Integer pendingLockIndex;
    public Boolean pendingLockTarget;

    /**
     * Separate handlers on the main looper, so each task group can be cancelled on its own:
     * mainHandler ticks the timer, unlockHandler runs the resolution polls, hideHandler the
     * permission retry and delayHandler the delayed dismissals.
     */
    public final SafeHandler mainHandler = new SafeHandler(Looper.getMainLooper());
    public final SafeHandler unlockHandler = new SafeHandler(Looper.getMainLooper());
    public final SafeHandler hideHandler = new SafeHandler(Looper.getMainLooper());
    public final SafeHandler delayHandler = new SafeHandler(Looper.getMainLooper());
    /**
     * Call timer that reposts itself every second; for example, 125 s since callStartMillis gives
     * minutes 2 and seconds 5, shown as "02:05". showStatus, showRingingUi and onDestroy remove
     * it.
     */
    public final Runnable timerRunnable = new Runnable() {
        @Override
        public void run() {
            long seconds = (System.currentTimeMillis() - callStartMillis) / 1000;
            long minutes = seconds / 60;
            seconds = seconds % 60;
            timerText.setText(String.format("%02d:%02d", minutes, seconds));
            mainHandler.postDelayed(this, 1000);
        }
    };
    /**
     * Holds the delayed idle finish scheduled by onStop; it is cleared on resume after answering
     * and in onDestroy.
     */
    public SafeHandler idleHandler = new SafeHandler(Looper.getMainLooper());
    /**
     * Re-checks the mic with a toast; while the permission is still missing, checkPermissionState
     * reposts this runnable, so the toast repeats every 30 s.
     */
    public final Runnable permissionRunnable = new Runnable() {
        @Override
        public void run() {
            if (isFinishing()) {
                return;
            }
            checkPermissionState(true);
        }
    };
    /**
     * Polling loop that waits for a video size. With CALL_TIMEOUT 8, startCountdown posts the
     * first run; runs 1 to 8 decrement the counter, call updateResolution and repost 120 ms later;
     * run 9 sees 0 and shows R.string.C5. That is about 1.08 s in total unless a size appears
     * first.
     */
    public final Runnable unlockCountdownRunnable = new Runnable() {
        @Override
        public void run() {
            if (isFinishing() || viewModel == null) {
                return;
            }
            // The size can already be known when polling restarts, for example from onResume after
            // the stream played; the layout is then reapplied and the loop stops without
            // reposting.
            if (videoWidth > 0 && videoHeight > 0) {
                applyVideoSize(videoWidth, videoHeight);
                cameraView.setAlpha(1.0f);
                hideLoading();
                return;
            }
            if (unlockCountdown <= 0) {
                showInfoMessage(true, R.string.C5);
                return;
            }
            unlockCountdown--;
            viewModel.updateResolution();
            // The step that brings the counter to zero still reposts once, so the next run reports
            // the failure and the loop then ends by itself.
            if (unlockCountdown >= 0) {
                unlockHandler.postDelayed(this, 120);
            }
        }
    };
    /**
     * Registered in onCreate and removed in onDestroy; each callback acts only when the model
     * carries this screen's message id, ends the call through the view model and shows an end
     * status that finishes the activity.
     */
    public final ThingSmartDoorBellObserver doorBellObserver = new ThingSmartDoorBellObserver() {
        @Override
        public void doorBellCallDidAnsweredByOther(ThingDoorBellCallModel model) {
            if (model == null || model.getMessageId() == null || !model.getMessageId().equals(messageId)) {
                return;
            }
            L.info(TAG, "doorBellCallDidAnsweredByOther");
            // Marks the call as taken elsewhere before endCall runs, so the view model's state is
            // set when the call ends.
            viewModel.markAnsweredByOther();
            viewModel.endCall();
            showStatus(getString(R.string.Xa));
        }

        @Override
        public void doorBellCallDidCanceled(ThingDoorBellCallModel model, boolean ignore) {
            if (model == null || model.getMessageId() == null || !model.getMessageId().equals(messageId)) {
                return;
            }
            L.info(TAG, "doorBellCallDidCanceled");
            viewModel.endCall();
            showStatus(getString(R.string.i));
        }

        @Override
        public void doorBellCallDidHangUp(ThingDoorBellCallModel model) {
            if (model == null || model.getMessageId() == null || !model.getMessageId().equals(messageId)) {
                return;
            }
            L.info(TAG, "doorBellCallDidHangUp");
            viewModel.endCall();
            showStatus(getString(R.string.u5));
        }
    };

    /**
     * Guards observeSettings: refreshCapabilities runs every time showCallingUi runs, but the
     * settings observers must be added only once.
     */
    public boolean initialized = false;

    /**
     * Attached to the PTZ pad in showPtzDialog; each direction starts continuous movement through
     * controlPtz, and lifting the finger calls stopPtz.
     */
    public final NewUIPTZControlView.OnPTZTouchLisenter ptzTouchListener = new NewUIPTZControlView.OnPTZTouchLisenter() {
        @Override
        public void onDown() {
            viewModel.controlPtz(PTZDirection.DOWN);
        }

        @Override
        public void onLeft() {
            viewModel.controlPtz(PTZDirection.LEFT);
        }

        @Override
        public void onRight() {
            viewModel.controlPtz(PTZDirection.RIGHT);
        }

        @Override
        public void onTouchEventUp() {
            viewModel.stopPtz();
        }

        @Override
        public void onUp() {
            viewModel.controlPtz(PTZDirection.UP);
        }
    };

    /**
     * Maps swipes on the video view to the same PTZ commands; refreshCapabilities installs it only
     * when supportsPtz is true, and onCancel stops the movement.
     */
    public final OnRenderDirectionCallback directionCallback = new OnRenderDirectionCallback() {
        @Override
        public void onCancel() {
            viewModel.stopPtz();
        }

        @Override
        public void onDown() {
            viewModel.controlPtz(PTZDirection.DOWN);
        }

        @Override
        public void onLeft() {
            viewModel.controlPtz(PTZDirection.LEFT);
        }

        @Override
        public void onRight() {
            viewModel.controlPtz(PTZDirection.RIGHT);
        }

        @Override
        public void onUp() {
            viewModel.controlPtz(PTZDirection.UP);
        }
    };

    /**
     * Voice type currently selected; type 0 produces no toast in showUnlockErrorFor and is the
     * only type with a separate selected icon.
     */
    public int voiceType = 0;

    @Override
    public String getPageName() {
        return "NewDoorBellDirectCameraActivity";
    }

    @Override
    public void initTheme() {
        setTheme(R.style.n);
    }

    /**
     * Left empty; setupWindow and applyFullscreen make the system bars transparent and hide them
     * instead.
     */
    @Override
    public void initSystemBarColor() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Must come before super.onCreate and setContentView, because Android rejects window
        // features requested after content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setupWindow();
        setContentView(R.layout.f);
        // May be null, in which case every doorbell observer callback is ignored.
        messageId = getIntent().getStringExtra("msgid");
        autoAccept = getIntent().getBooleanExtra(EXTRA_AUTO_ACCEPT, false);
        deviceManager = new MqttIPCCameraDeviceManager(mDevId, this, 0);
        initViews();
        initViewModel();
        observeViewModel();
        setupListeners();
        // getDoorbell() can return null; the observer is then never registered, and onDestroy runs
        // the same null check before removing it.
        if (ThingIPCSdk.getDoorbell() != null) {
            ThingIPCSdk.getDoorbell().getIPCDoorBellManagerInstance().addObserver(doorBellObserver);
        }
        // Starts the incoming-call flow first, then loads the device state that the capability
        // checks rely on.
        viewModel.beginIncomingCall();
        viewModel.loadDeviceState();
        L.info(TAG, "onCreate, messageId=" + messageId);
    }

    private void initViews() {
        videoContainer = findViewById(R.id.ja);
        cameraView = findViewById(R.id.S1);
        offlineContainer = findViewById(R.id.na);
        avatarImage = findViewById(R.id.S5);
        titleText = findViewById(R.id.oc);
        timerText = findViewById(R.id.vc);
        subtitleText = findViewById(R.id.hb);
        loadingLayout = findViewById(R.id.k8);
        loadingProgress = findViewById(R.id.A9);
        loadingText = findViewById(R.id.qe);
        infoScroll = findViewById(R.id.Vb);
        controlsLayout = findViewById(R.id.ea);
        menuLayout = findViewById(R.id.V7);
        controlFrame = findViewById(R.id.u4);
        rightControlFrame = findViewById(R.id.y4);
        muteLabel = findViewById(R.id.Vc);
        speakerLabel = findViewById(R.id.Wc);
        hangUpItem = findViewById(R.id.Uc);
        answerFrame = findViewById(R.id.p4);
        answerItem = findViewById(R.id.xb);
        answerProgress = findViewById(R.id.w9);
        statusOverlay = findViewById(R.id.qa);
        deviceNameText = findViewById(R.id.kd);
        overlayAvatar = findViewById(R.id.e6);
        callActions = findViewById(R.id.F7);
        talkLayout = findViewById(R.id.Y7);
        answerLayout = findViewById(R.id.T7);
        micIcon = findViewById(R.id.l5);
        micLabel = findViewById(R.id.wc);
        lockActionLayout = findViewById(R.id.c8);
        unlockButtonContainer = findViewById(R.id.r4);
        talkButtonFrame = findViewById(R.id.w4);
        talkButton = findViewById(R.id.f8);
        talkHint = findViewById(R.id.le);
        replyPanel = findViewById(R.id.Te);
        replyListContainer = findViewById(R.id.v4);
        replyRecycler = findViewById(R.id.Ta);
        emptyReplyLayout = findViewById(R.id.Z7);
        // A tap on the panel background and the R.id.a7 control both close the reply list.
        replyPanel.setOnClickListener(v -> onReplyPanelClick(v));
        findViewById(R.id.a7).setOnClickListener(v -> onHideReplyClick(v));
        lockPanel = findViewById(R.id.d8);
        guideButton = findViewById(R.id.ib);
        motionTrackingButton = findViewById(R.id.ge);
        motionTrackingIcon = findViewById(R.id.g7);
        clarityButton = findViewById(R.id.ee);
        clarityIcon = findViewById(R.id.f7);
        voiceButton = findViewById(R.id.he);
        voiceIcon = findViewById(R.id.h7);
        settingsButton = findViewById(R.id.fe);
        gestureButton = findViewById(R.id.de);
        bottomLeftLayout = findViewById(R.id.f5);
        unlockLayout = findViewById(R.id.e8);
        expandIcon = findViewById(R.id.e7);
        expandLabel = findViewById(R.id.Yd);
        statusText = findViewById(R.id.ld);
        gestureEffectView = findViewById(R.id.d6);
        noDeviceImage = findViewById(R.id.ub);
        // onCreated hands the render view to the view model, asks for the stream size and wraps
        // the monitor's touch handling; the null check covers a callback that arrives before
        // initViewModel has run.
        cameraView.setViewCallback(new AbsVideoViewCallback() {
            @Override
            public void onCreated(Object view) {
                super.onCreated(view);
                if (viewModel != null) {
                    viewModel.setMonitor(view);
                    viewModel.updateResolution();
                }
                bindMonitor(view);
            }

            // An open reply list is closed first; otherwise a tap toggles the call UI only after
            // answering, so taps during ringing do nothing.
            @Override
            public void videoViewClick() {
                if (replyShowing) {
                    hideReplyPanel();
                    return;
                }
                if (viewModel != null && viewModel.isCallAnswered()) {
                    uiHidden = !uiHidden;
                    applyUiHidden(uiHidden);
                }
            }
        });
        // The render view stays transparent until a size is known; onVideoSize and the polling
        // loop set its alpha back to 1.
        cameraView.setAlpha(0F);
        // Reapplies the video size when the container changes size, for example after a rotation,
        // through onLayoutChange.
        videoContainer.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> onLayoutChange(v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom));

    }


    private void setupListeners() {
        // Needs the view model's stream status, which is why setupListeners runs after
        // initViewModel.
        cameraView.createVideoView(viewModel.getStreamStatus());
        // The view's own double-click is turned off, so gestureDetector alone handles double taps.
        cameraView.setCameraViewDoubleClickEnable(false);
        gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Set before handling the tap, so onMonitorTouch swallows the remaining events of
                // this gesture.
                ignoreTouch = true;
                handleDoubleTap();
                return true;
            }
        });

        hangUpItem.setOnClickListener(this);
        answerItem.setOnClickListener(this);
        talkLayout.setOnClickListener(this);
        answerLayout.setOnClickListener(this);
        lockActionLayout.setOnClickListener(this);
        controlFrame.setOnClickListener(this);
        rightControlFrame.setOnClickListener(this);
        guideButton.setOnClickListener(this);
        motionTrackingButton.setOnClickListener(this);
        clarityButton.setOnClickListener(this);
        voiceButton.setOnClickListener(v -> onVoiceClick(v));
        // Without gesture support, the no-device image shows a placeholder drawable instead.
        if (!DeviceUtils.isGestureSupported()) {
            noDeviceImage.setImageResource(R.drawable.A1);
        }
        gestureButton.setOnClickListener(v -> onGestureClick(v));
        settingsButton.setOnClickListener(v -> onSettingsClick(v));
        unlockLayout.setOnClickListener(v -> onExpandClick(v));
        // Frames are preloaded on a background thread; the lambda captures a local copy of the
        // animator, so it keeps using that object even if onDestroy later clears the field.
        gestureAnimator = new GestureEffectAnimator(this);
        gestureAnimator.setFrameListener(bitmap -> onGestureBitmap(bitmap));
        GestureEffectAnimator animator = gestureAnimator;
        new Thread(() -> {
            animator.preloadFrames();
            L.debug(TAG, "Effect frames preloaded");
        }).start();
        // Each confirmed gesture from the view model plays the matching effect through
        // onGestureConfirmed.
        viewModel.getGestureType().observe(this, gesture -> onGestureConfirmed(gesture));
        findViewById(R.id.ua).setOnClickListener(v -> onUnlockToggle(v));
    }


    private void initViewModel() {
        // The factory passes the device id, the lifecycle and the activity. ViewModelProvider
        // returns an existing instance for this owner when there is one, so the factory runs only
        // when none exists yet.
        viewModel = new ViewModelProvider(this, new ViewModelProvider.Factory() {
            @NonNull
            @Override
            public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
                return (T) new DoorBellDirectCameraViewModel(mDevId, getLifecycle(), NewDoorBellDirectCameraActivity.this);
            }
        }).get(DoorBellDirectCameraViewModel.class);
        viewModel.setCallId(messageId);
        // Builds the title suffix: for example, with the channel DP present the title becomes the
        // device name, "-", the R.string.i label and the channel value; without it the suffix is
        // empty.
        String channelName = getChannelName() == null ? "" : "-" + AppUtils.getAppContext().getString(com.calverex.smart.camera.panelimpl.R.string.i) + getChannelName();
        titleText.setText(viewModel.getDeviceName() + channelName);
        subtitleText.setText(R.string.l5);
        // The avatar is set only when the device has a non-empty icon URL; otherwise it keeps the
        // layout's default image.
        DeviceBean device = ThingOSDevice.getDeviceBean(mDevId);
        if (device != null && !TextUtils.isEmpty(device.getIconUrl())) {
            avatarImage.setImageURI(Uri.parse(device.getIconUrl()));
        }
    }

    /**
     * Returns the channel value from the "ipc_c_switch_channel" DP, or null when the DP is not
     * supported; any exception, including a null value from the DP lookup, is logged and becomes
     * null.
     */
    public final String getChannelName() {
        try {
            if (deviceManager != null && new DpHelper(mDevId).querySupportByDPCode("ipc_c_switch_channel")) {
                return deviceManager.getValueByDPCode("ipc_c_switch_channel", ChannelInfo.class).getCc().toString();
            }
            return null;
        } catch (Exception e) {
            L.info(TAG, e.getMessage());
            return null;
        }
    }

    /**
     * Lifecycle-bound observers, delivered only while the activity is started. Handler names do
     * not follow the LiveData names; for example getTalkEnabled feeds onSpeakerStatus,
     * getLockStatus feeds onTalkStatus and getCountdown feeds onLockResult, so check each pairing
     * here before changing either side.
     */
    private void observeViewModel() {
        viewModel.getCallUiState().observe(this, this::onCallState);
        viewModel.getResolutionLive().observe(this, this::onVideoSize);
        viewModel.getConnectStatus().observe(this, this::onConnectStatus);
        viewModel.getTalkEnabled().observe(this, this::onSpeakerStatus);
        viewModel.getSpeakerOn().observe(this, this::onMuteStatus);
        viewModel.getLockStatus().observe(this, this::onTalkStatus);
        viewModel.getHungUp().observe(this, NewDoorBellDirectCameraActivity::onHungUpChanged);
        viewModel.getCallConnected().observe(this, this::onLockSupportChanged);
        viewModel.getMessageResId().observe(this, this::onUnlockMessage);
        viewModel.getReplySent().observe(this, this::onAnsweredOther);
        viewModel.getReplyFailed().observe(this, this::onReplyFailed);
        viewModel.getDoorLocks().observe(this, this::onLocksChanged);
        viewModel.getCountdown().observe(this, this::onLockResult);
        viewModel.getUnlockEvent().observe(this, this::onUnlockEvent);
    }

    private void onHideReplyClick(View view) {
        hideReplyPanel();
    }

    public final void onReplyPanelClick(View view) {
        hideReplyPanel();
    }

    /**
     * Non-positive sizes are ignored, so a zero report never replaces a known size. A valid size
     * is stored, polling stops, the layout is applied and the video is shown. While still ringing,
     * the answer button is enabled, and auto-accept answers only if the stream is PLAYING.
     */
    public final void onVideoSize(Pair<Integer, Integer> size) {
        int width = size.getFirst();
        int height = size.getSecond();
        if (width <= 0 || height <= 0) {
            return;
        }
        videoWidth = width;
        videoHeight = height;
        cancelUnlockCountdown();
        applyVideoSize(width, height);
        cameraView.setAlpha(1.0f);
        hideLoading();
        if (!viewModel.isCallAnswered()) {
            answerProgress.setVisibility(View.GONE);
            answerItem.setIcon(R.drawable.K);
            answerItem.setEnabled(true);
            answerFrame.setAlpha(1.0f);
            if (autoAccept && viewModel.getConnectStatus().getValue() == DoorBellConnectStatus.PLAYING) {
                acceptCall();
            }
        }
    }

    public final boolean hasVideoSize() {
        return videoWidth > 0 && videoHeight > 0;
    }

    /**
     * Restarts polling from CALL_TIMEOUT; the loading text is shown only while no size is known,
     * and one resolution request is sent at once before the first delayed poll.
     */
    public final void startCountdown() {
        if (viewModel == null) {
            return;
        }
        cancelUnlockCountdown();
        unlockCountdown = CALL_TIMEOUT;
        if (!hasVideoSize()) {
            showInfoMessage(true, R.string.w5);
        }
        viewModel.updateResolution();
        unlockHandler.postDelayed(unlockCountdownRunnable, 120);
    }

    /**
     * Zeroing the counter together with removing the callback leaves no queued poll and no
     * leftover count for the next start.
     */
    public final void cancelUnlockCountdown() {
        unlockCountdown = 0;
        unlockHandler.removeCallbacks(unlockCountdownRunnable);
    }

    /**
     * CONNECTING shows the waiting text only if the video container is already visible and has no
     * size. PLAYING reveals the video: without a size it starts polling, with one it enables
     * answering, and it auto-accepts when requested. FAILED shows R.string.C5 but re-enables
     * hang-up so the user can leave. Other statuses are ignored.
     */
    public final void onConnectStatus(DoorBellConnectStatus status) {
        if (status == DoorBellConnectStatus.CONNECTING) {
            if (videoContainer.getVisibility() == View.VISIBLE && !hasVideoSize()) {
                showInfoMessage(true, R.string.w5);
            }
        } else if (status == DoorBellConnectStatus.PLAYING) {
            videoContainer.setVisibility(View.VISIBLE);
            if (!hasVideoSize()) {
                cameraView.setAlpha(0f);
                showInfoMessage(true, R.string.w5);
                startCountdown();
            } else {
                hideLoading();
                answerProgress.setVisibility(View.GONE);
                answerItem.setIcon(R.drawable.K);
                answerItem.setEnabled(true);
            }
            answerFrame.setAlpha(1.0f);
            hangUpItem.setAlpha(1.0f);
            hangUpItem.setEnabled(true);
            if (!viewModel.isCallAnswered() && autoAccept && hasVideoSize()) {
                acceptCall();
            }
        } else if (status == DoorBellConnectStatus.FAILED) {
            showInfoMessage(true, R.string.C5);
            answerFrame.setAlpha(1.0f);
            hangUpItem.setAlpha(1.0f);
            hangUpItem.setEnabled(true);
        }
    }

    /**
     * Fed by getLockStatus. TRUE stops polling and shows R.string.C5; FALSE hides the loading view
     * when a size is known and otherwise shows the waiting text and polls again; null changes
     * nothing.
     */
    public final void onTalkStatus(Boolean enabled) {
        if (Boolean.TRUE.equals(enabled)) {
            cancelUnlockCountdown();
            showInfoMessage(true, R.string.C5);
        } else if (Boolean.FALSE.equals(enabled)) {
            if (hasVideoSize()) {
                hideLoading();
            } else {
                showInfoMessage(true, R.string.w5);
                startCountdown();
            }
        }
    }

    /**
     * Fed by getTalkEnabled; any non-null value re-enables the actions. On true, controlFrame is
     * shown, and if the ringing-screen mic toggle was on after answering, it is cleared and talk
     * is toggled once, returning early before the label and permission updates. Otherwise a
     * non-default voice type is announced again.
     */
    public final void onSpeakerStatus(Boolean speaker) {
        if (speaker != null) {
            actionsEnabled = true;
            if (speaker) {
                controlFrame.setVisibility(View.VISIBLE);
                if (talkbackOn && viewModel.isCallAnswered()) {
                    talkbackOn = false;
                    viewModel.toggleTalk();
                    return;
                }
                int type = voiceType;
                if (type != 0) {
                    showUnlockErrorFor(type);
                }
            }
            muteLabel.setSelected(!speaker);
            checkPermissionState(false);
        }
    }

    /**
     * Fed by getSpeakerOn; looks up R.id.Wc each time, the same view held in speakerLabel, and
     * marks it selected when the value is false.
     */
    public final void onMuteStatus(Boolean lockLive) {
        if (lockLive != null) {
            TextView mute = findViewById(R.id.Wc);
            if (mute != null) {
                mute.setSelected(!lockLive);
            }
        }
    }

    public static void onHungUpChanged(Boolean result) {

    }

    /**
     * Only a non-empty list replaces locks; the lock button becomes visible here only once the
     * call is answered.
     */
    public final void onLocksChanged(List<CameraLockBean> lockList) {
        if (lockList != null && !lockList.isEmpty()) {
            locks = lockList;
            if (viewModel.isCallAnswered()) {
                lockActionLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Fed by getCountdown with a lock index; out-of-range or null indexes are ignored. For
     * example, with pending index 1 and target true, an update for index 1 whose lock now reports
     * isUnLock true clears the pending pair and shows the success dialog.
     */
    public final void onLockResult(Integer index) {
        if (index != null && locks != null && index.intValue() >= 0 && index.intValue() < locks.size()) {
            refreshVoiceItem(index);
            Integer pending = pendingLockIndex;
            if (pending != null && pendingLockTarget != null && pending == index
                    && locks.get(index.intValue()).isUnLock() == pendingLockTarget.booleanValue()) {
                clearPendingUnlock();
                showUnlockResultDialog(true);
            }
        }
    }

    /**
     * Handles view-model unlock events one type at a time; events not listed here fall through
     * with only the log line.
     */
    public final void onUnlockEvent(UnlockEvent event) {
        if (event == null) {
            return;
        }
        L.info(TAG, "handleUnlockEvent: " + event.getClass().getSimpleName());

        if (event instanceof UnlockEvent.SHOW_SLIDE_UNLOCK) {
            // Opens the slide dialog only when one is not already showing, so repeated events do
            // not stack dialogs.
            if (singleLockDialog == null || !singleLockDialog.isShowing()) {
                showSlideUnlockDialog();
            }
        } else if (event instanceof UnlockEvent.SHOW_ACCEPT_OPEN) {
            // no UI change for this event
        } else if (event instanceof UnlockEvent.RESET_SLIDE) {
            // no UI change for this event
        } else if (event instanceof UnlockEvent.UNLOCK_FAILED) {
            L.warn(TAG, "handleUnlockEvent: UNLOCK_FAILED, singleLockShowing=" + (singleLockDialog != null && singleLockDialog.isShowing()));
            // Shows the failure result first, then returns the open slide dialog's button to its
            // idle look so the user can try again.
            showUnlockResultDialog(false);
            if (singleLockDialog != null && singleLockDialog.isShowing()) {
                FrameLayout lockBtn = singleLockDialog.findViewById(R.id.s4);
                ProgressBar lockBar = singleLockDialog.findViewById(R.id.z9);
                ImageView lockIcon = singleLockDialog.findViewById(R.id.q6);
                TextView lockText = singleLockDialog.findViewById(R.id.td);
                if (lockBtn != null) {
                    resetUnlockButton(lockBtn, lockBar, lockIcon, lockText);
                }
            }
        } else if (event instanceof UnlockEvent.REMOTE_NOT_SUPPORT) {
            CameraToastUtil.showToast(this, R.string.d7);
        } else if (event instanceof UnlockEvent.Result) {
            boolean success = ((UnlockEvent.Result) event).getSuccess();
            L.info(TAG, "handleUnlockEvent: Result success=" + success + " singleLockShowing=" + (singleLockDialog != null && singleLockDialog.isShowing()));
            // On success the open dialog's button switches to the opened look and the dialog
            // closes 1.5 s later; on failure the button is reset.
            showUnlockResultDialog(success);
            if (singleLockDialog != null && singleLockDialog.isShowing()) {
                FrameLayout lockBtn = singleLockDialog.findViewById(R.id.s4);
                ProgressBar lockBar = singleLockDialog.findViewById(R.id.z9);
                ImageView lockIcon = singleLockDialog.findViewById(R.id.q6);
                TextView lockText = singleLockDialog.findViewById(R.id.td);
                if (success) {
                    showUnlockSuccess(lockBtn, lockBar, lockIcon, lockText);
                } else if (lockBtn != null) {
                    resetUnlockButton(lockBtn, lockBar, lockIcon, lockText);
                }
            }
        } else if (event instanceof UnlockEvent.BluetoothResult) {
            // Only code 1 counts as success; any other code shows the failure result.
            boolean success = ((UnlockEvent.BluetoothResult) event).getCode() == 1;
            showUnlockResultDialog(success);
        }
    }

    /**
     * Reuses one progress dialog, shows it at 100 with the success or failure text, and dismisses
     * and clears it 3 s later so the next call builds a new one. If creating or showing it throws,
     * a toast with the same text is shown instead.
     */
    public final void showUnlockResultDialog(boolean success) {
        try {
            if (progressDialog == null) {
                progressDialog = CameraDialogUtil.getDialogFactory().getProgressDialog(this, null, true, false, true, null);
            }
            progressDialog.show();
            String message = getString(success ? R.string.c7 : R.string.a7);
            progressDialog.setProgress(100, message);
            delayHandler.postDelayed(() -> {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
            }, 3000);
        } catch (Exception e) {
            L.error(TAG, "showUnlockResultDialog error", e);
            CameraToastUtil.showToast(this, success ? R.string.c7 : R.string.a7);
        }
    }

    /**
     * Shows the opened look, then after 1.5 s, if the activity is still alive, resets the button
     * and closes the slide dialog.
     */
    public final void showUnlockSuccess(FrameLayout lockBtn, ProgressBar lockBar, ImageView lockIcon, TextView lockText) {
        showUnlockOpenButton(lockBtn, lockBar, lockIcon, lockText);
        delayHandler.postDelayed(() -> {
            if (!isFinishing() && !isDestroyed()) {
                resetUnlockButton(lockBtn, lockBar, lockIcon, lockText);
                if (singleLockDialog != null && singleLockDialog.isShowing()) {
                    singleLockDialog.dismiss();
                }
            }
        }, 1500);
    }

    /**
     * Hides the progress bar and swaps background, icon, text and text colour to the opened look;
     * the R.id.o6 background is optional.
     */
    public final void showUnlockOpenButton(FrameLayout lockBtn, ProgressBar lockBar, ImageView lockIcon, TextView lockText) {
        lockBar.setVisibility(View.INVISIBLE);
        ImageView bg = lockBtn.findViewById(R.id.o6);
        if (bg != null) {
            bg.setImageResource(R.drawable.c);
        }
        lockIcon.setImageResource(R.drawable.v1);
        lockText.setText(R.string.E3);
        lockText.setTextColor(ContextCompat.getColor(this, R.color.n));
    }

    /**
     * Shows a toast built from R.string.G3 followed by the type's label from getReasonText; type 0
     * shows nothing.
     */
    public final void showUnlockErrorFor(int errorCode) {
        if (errorCode == 0) {
            return;
        }
        String reason = getReasonText(errorCode);
        CameraToastUtil.showTextToast(this, getString(R.string.G3) + reason);
    }

    /**
     * Updates are ignored after the call has ended or while finishing, so a late state cannot
     * bring the ringing screen back over the status overlay. STOP picks its text from replyPending
     * and then clears the flag.
     */
    public final void onCallState(ThingCallUIState state) {
        if (viewModel.isCallEnded() || isFinishing()) {
            return;
        }
        switch (state) {
            case RINGING:
                showRingingUi();
                break;
            case CALLING:
                showCallingUi();
                break;
            case STOP:
                showStatus(getString(replyPending ? R.string.e7 : R.string.u5));
                replyPending = false;
                break;
            default:
                break;
        }
    }

    /**
     * Fed by getReplySent; a true value ends the screen through showStatus with the R.string.e7
     * text.
     */
    public final void onAnsweredOther(Boolean answered) {
        if (answered != null && answered) {
            replyPending = false;
            showStatus(getString(R.string.e7));
        }
    }

    /**
     * A failed reply shows the failure dialog; since success is false, onReplySentDismiss only
     * closes it and the call continues.
     */
    public final void onReplyFailed(Boolean failed) {
        if (failed != null && failed) {
            replyPending = false;
            showReplyResultDialog(false);
        }
    }

    public final void onUnlockMessage(Integer messageResId) {
        if (messageResId != null) {
            CameraToastUtil.showToast(this, messageResId);
        }
    }

    /**
     * A null value counts as unsupported. updateLockVisibility acts only when the value is true,
     * so a change back to false does not undo the lock layout.
     */
    public final void onLockSupportChanged(Boolean supported) {
        lockSupported = Boolean.TRUE.equals(supported);
        updateLockVisibility();
    }


    @Override
    public void onClick(View view) {
        // Dispatches by the ids registered in setupListeners: R.id.Y7 (talkLayout) opens replies,
        // R.id.T7 (answerLayout) toggles the ringing mic, R.id.u4 toggles talk and R.id.y4 toggles
        // the speaker.
        int id = view.getId();
        if (id == R.id.xb) {
            acceptCall();
        } else if (id == R.id.Uc) {
            onHangUpClick();
        } else if (id == R.id.Y7) {
            onReplyClick();
        } else if (id == R.id.T7) {
            onMicClick();
        } else if (id == R.id.c8) {
            onLockClick();
        } else if (id == R.id.u4) {
            onTalkToggleClick();
        } else if (id == R.id.y4) {
            onSpeakerClick();
        } else if (id == R.id.ib) {
            showPtzGuide();
        } else if (id == R.id.ge) {
            Boolean current = viewModel.getMotionTracking().getValue();
            // A null current value counts as off, so the first tap turns tracking on.
            boolean next = current == null || !current;
            viewModel.setMotionTrackingEnabled(next);
            CameraToastUtil.showTextToast(this, next ? getString(R.string.B5) : getString(R.string.A5));
        } else if (id == R.id.ee) {
            // With exactly two options the button switches to the other one; for example, options
            // [2, 4] with current 4 choose 2. A null current counts as 4, so options [1, 2] then
            // choose 1. The button stays disabled until onClarityChanged delivers the new value.
            // More options open the picker, and fewer than two do nothing.
            if (viewModel.hasMultipleClarities()) {
                List<Integer> clarities = viewModel.getAvailableClarities();
                if (clarities.size() == 2) {
                    Integer current = viewModel.getClarity().getValue();
                    int currentLocal = current != null ? current : 4;
                    int other = clarities.get(0) == currentLocal ? clarities.get(1) : clarities.get(0);
                    viewModel.setVideoClarity(other);
                    clarityButton.setEnabled(false);
                } else if (clarities.size() > 2) {
                    showClarityDialog(clarities);
                }
            }
        }
    }


    /**
     * Stops the ringtone before answering, then switches to the calling screen at once instead of
     * waiting for the call-state LiveData.
     */
    private void acceptCall() {
        viewModel.stopRingtone();
        viewModel.answerCall();
        showCallingUi();
    }

    /**
     * During ringing this only flips the local talkbackOn flag and its icon; onSpeakerStatus
     * applies it once talk is enabled after answering. Without the mic permission the permission
     * dialog opens instead.
     */
    public final void onMicClick() {
        if (!PermissionUtils.hasRecordAudioPermission()) {
            showPermissionDialog();
        } else {
            talkbackOn = !talkbackOn;
            updateMicState(talkbackOn);
        }
    }

    /**
     * Ignored while actionsEnabled is false; without the mic permission it opens the permission
     * dialog instead of toggling talk.
     */
    public final void onTalkToggleClick() {
        if (!actionsEnabled) {
            return;
        }
        if (!PermissionUtils.hasRecordAudioPermission()) {
            showPermissionDialog();
        } else {
            viewModel.toggleTalk();
        }
    }

    public final void onSpeakerClick() {
        viewModel.toggleSpeaker();
    }

    /**
     * Hangs up, then shows the end status, which finishes the activity 1.5 s later.
     */
    public final void onHangUpClick() {
        viewModel.hangUp();
        showStatus(getString(R.string.u5));
    }

    /**
     * Replies are fetched asynchronously; the result is passed through runOnUiThread before
     * touching views, and the lambda returns Unit.INSTANCE as the Kotlin function type requires.
     */
    public final void onReplyClick() {
        if (replyShowing) {
            hideReplyPanel();
        } else {
            viewModel.getReplyData((success, replies) -> {
                runOnUiThread(() -> onReplyResult(success, replies));
                return Unit.INSTANCE;
            });
        }
    }

    public final void onReplyResult(Boolean success, List<AudioBean> replies) {
        if (!success) {
            CameraToastUtil.showToast(this, R.string.z3);
        } else {
            showReplyList(replies);
        }
    }

    /**
     * An empty or null list shows the empty layout instead of the recycler; callActions stay
     * hidden while the panel is open.
     */
    public final void showReplyList(List<AudioBean> replies) {
        boolean hasReplies = replies != null && !replies.isEmpty();
        replyRecycler.setVisibility(hasReplies ? View.VISIBLE : View.GONE);
        emptyReplyLayout.setVisibility(hasReplies ? View.GONE : View.VISIBLE);
        if (hasReplies) {
            replyRecycler.setLayoutManager(new LinearLayoutManager(this));
            replyRecycler.setAdapter(new QuickReplyPopWindow.ReplyAdapter(this, replies, reply -> onReplySelected(reply)));
            replyRecycler.scrollToPosition(0);
        }
        replyPanel.setVisibility(View.VISIBLE);
        replyListContainer.setVisibility(View.VISIBLE);
        callActions.setVisibility(View.GONE);
        replyShowing = true;
    }

    /**
     * The panel closes and replyPending is set before the reply is sent, so a STOP state or reply
     * result arriving afterwards sees the flag.
     */
    public final void onReplySelected(AudioBean reply) {
        hideReplyPanel();
        replyPending = true;
        viewModel.reply(reply);
    }

    public final void hideReplyPanel() {
        replyShowing = false;
        replyPanel.setVisibility(View.GONE);
        replyListContainer.setVisibility(View.GONE);
        callActions.setVisibility(View.VISIBLE);
    }

    /**
     * Closes the reply dialog; only a successful reply finishes the call.
     */
    public final void onReplySentDismiss(boolean success) {
        if (replyProgressDialog != null) {
            replyProgressDialog.dismiss();
            replyProgressDialog = null;
        }
        if (success) {
            finishCall();
        }
    }

    /**
     * Shows a centred, full-width, undimmed result dialog and runs onReplySentDismiss 1.5 s later;
     * if the dialog throws, a successful reply still finishes the call.
     */
    public final void showReplyResultDialog(boolean success) {
        try {
            if (replyProgressDialog == null) {
                replyProgressDialog = CameraDialogUtil.getDialogFactory().getProgressDialog(this, null, true, false, true, null);
            }
            Dialog dialog = replyProgressDialog.getDialog();
            if (dialog != null) {
                Window window = dialog.getWindow();
                if (window != null) {
                    window.setGravity(Gravity.CENTER);
                    window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    window.setWindowAnimations(R.style.a);
                    window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                }
            }
            replyProgressDialog.show();
            replyProgressDialog.setProgress(100, getString(success ? R.string.wc : R.string.W));
            delayHandler.postDelayed(() -> onReplySentDismiss(success), 1500);
        } catch (Exception e) {
            L.error(TAG, "showReplyResultDialog error", e);
            if (success) {
                finishCall();
            }
        }
    }

    /**
     * A bound lock is handed to viewModel.prepareUnlock. Otherwise a single DP lock opens the
     * slide dialog and several open the grid; with no locks the tap does nothing.
     */
    public final void onLockClick() {
        if (viewModel.hasBoundLock()) {
            viewModel.prepareUnlock();
        } else if (locks != null && !locks.isEmpty()) {
            if (locks.size() == 1) {
                showSlideUnlockDialog();
            } else {
                showMultiLockDialog(locks);
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    public final void showSlideUnlockDialog() {
        singleLockDialog = new Dialog(this, R.style.e);
        View view = getLayoutInflater().inflate(R.layout.l2, null);
        singleLockDialog.setContentView(view);
        singleLockDialog.setCanceledOnTouchOutside(false);
        view.findViewById(R.id.p6).setOnClickListener(v -> onSlideDialogClose(v));
        FrameLayout unlockBtn = view.findViewById(R.id.s4);
        ProgressBar progress = view.findViewById(R.id.z9);
        ImageView icon = view.findViewById(R.id.q6);
        TextView text = view.findViewById(R.id.td);
        TextView name = view.findViewById(R.id.sd);
        if (locks != null && !locks.isEmpty()) {
            name.setText(locks.get(0).getName());
        } else if (viewModel.hasBoundLock()) {
            name.setText(viewModel.getDeviceName());
        }
        resetUnlockButton(unlockBtn, progress, icon, text);
        final ObjectAnimator[] animator = {null};
        final boolean[] canceled = {false};
        unlockBtn.setOnTouchListener((v, event) -> onLongPressUnlock(canceled, progress, text, animator, unlockBtn, icon, v, event));
        Window window = singleLockDialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setBackgroundDrawableResource(android.R.color.transparent);
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        singleLockDialog.setOnDismissListener(dialog -> onSlideDismiss(dialog));
        updateControlsVisibility(true);
        singleLockDialog.show();
    }

    public final void onSlideDialogClose(View view) {
        singleLockDialog.dismiss();
    }

    /**
     * The user must hold for 3 s: ACTION_DOWN animates the progress 0 to 100 over 3000 ms, and the
     * end listener triggers the unlock. Releasing early sets canceled before cancel(), because
     * cancel() also calls onAnimationEnd, which would otherwise unlock. A release after completion
     * finds no running animator and does nothing. Returning true keeps the touch stream coming.
     */
    public final boolean onLongPressUnlock(final boolean[] canceled, final ProgressBar progress, final TextView text, final ObjectAnimator[] animator, final FrameLayout unlockBtn, final ImageView icon, View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                canceled[0] = false;
                progress.setProgress(0);
                text.setText(R.string.F3);
                animator[0] = ObjectAnimator.ofInt(progress, "progress", 0, 100);
                animator[0].setDuration(3000);
                animator[0].setInterpolator(new LinearInterpolator());
                animator[0].addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (!canceled[0]) {
                            // Setting the flag first ensures a second end callback cannot unlock
                            // twice.
                            canceled[0] = true;
                            completeLongPressUnlock(unlockBtn, progress, icon, text);
                        }
                    }
                });
                animator[0].start();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (animator[0] != null && animator[0].isRunning()) {
                    canceled[0] = true;
                    animator[0].cancel();
                    animator[0] = null;
                    progress.setProgress(0);
                    text.setText(R.string.p3);
                    CameraToastUtil.showTextToast(this, getString(R.string.o3));
                }
                return true;
        }
        return false;
    }

    /**
     * Disables the button so the action runs once. A bound lock calls openDoor and its result
     * arrives through onUnlockEvent. A DP lock requests the opposite of its current state, for
     * example isUnLock false sends true, and its callbacks show the result. With no lock, failure
     * is shown straight away.
     */
    public final void completeLongPressUnlock(FrameLayout unlockBtn, ProgressBar progress, ImageView icon, TextView text) {
        text.setText(R.string.F3);
        unlockBtn.setEnabled(false);
        if (viewModel.hasBoundLock()) {
            L.info(TAG, "onLongPressUnlockComplete: bindLock, use openDoorRequest");
            viewModel.openDoor();
        } else if (locks != null && !locks.isEmpty()) {
            CameraLockBean lock = locks.get(0);
            L.info(TAG, "onLongPressUnlockComplete: dpLock, dpCode=" + lock.getDpCode() + " targetValue=" + !lock.isUnLock());
            viewModel.changeLockStatus(lock.getDpCode(), !lock.isUnLock(), () -> {
                showUnlockResultDialog(true);
                showUnlockSuccess(unlockBtn, progress, icon, text);
                // The callbacks return null to satisfy the Kotlin Unit-returning function type.
                return null;
            }, () -> {
                showUnlockResultDialog(false);
                resetUnlockButton(unlockBtn, progress, icon, text);
                unlockBtn.setEnabled(true);
                return null;
            });
        } else {
            L.warn(TAG, "onLongPressUnlockComplete: no lock available, hasBindLock=" + viewModel.hasBoundLock() + " currentLocks=" + locks);
            showUnlockResultDialog(false);
            resetUnlockButton(unlockBtn, progress, icon, text);
        }
    }

    /**
     * Restores the idle look (background, icon, text, white colour, empty visible progress) and
     * re-enables the button.
     */
    public final void resetUnlockButton(FrameLayout unlockBtn, ProgressBar progress, ImageView icon, TextView text) {
        ImageView bg = unlockBtn.findViewById(R.id.o6);
        if (bg != null) {
            bg.setImageResource(R.drawable.b);
        }
        icon.setImageResource(R.drawable.u1);
        text.setText(R.string.p3);
        text.setTextColor(Color.WHITE);
        progress.setProgress(0);
        progress.setVisibility(View.VISIBLE);
        unlockBtn.setEnabled(true);
    }

    public final void onSlideDismiss(DialogInterface dialog) {
        updateControlsVisibility(false);
    }

    /**
     * A tap on a grid item records the pending index and target, then asks for the opposite lock
     * state. The success callback only redraws the row; the success dialog comes from onLockResult
     * once the lock list reports the new state. Failure clears the pending pair and shows the
     * failure result.
     */
    public final void showMultiLockDialog(final List<CameraLockBean> lockList) {
        multiLockDialog = new Dialog(this, R.style.e);
        View view = getLayoutInflater().inflate(R.layout.g2, null);
        multiLockDialog.setContentView(view);
        multiLockDialog.setCanceledOnTouchOutside(false);
        view.findViewById(R.id.I6).setOnClickListener(v -> onMultiLockCancel(v));
        RecyclerView recycler = view.findViewById(R.id.Qa);
        recycler.setAdapter(new MultiLockAdapter(lockList, position -> {
            if (position >= 0 && position < lockList.size()) {
                CameraLockBean lock = lockList.get(position);
                boolean target = !lock.isUnLock();
                pendingLockIndex = position;
                pendingLockTarget = target;
                viewModel.changeLockStatus(lock.getDpCode(), target, () -> {
                    refreshVoiceItem(position);
                    return null;
                }, () -> {
                    clearPendingUnlock();
                    refreshVoiceItem(position);
                    showUnlockResultDialog(false);
                    return null;
                });
            }
        }));
        // Two-column grid of locks.
        recycler.setLayoutManager(new GridLayoutManager(this, 2));
        Window window = multiLockDialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setBackgroundDrawableResource(android.R.color.transparent);
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        multiLockDialog.setOnDismissListener(dialog -> onLockDialogDismiss(dialog));
        updateControlsVisibility(true);
        multiLockDialog.show();
    }

    public final void onMultiLockCancel(View view) {
        multiLockDialog.dismiss();
    }

    /**
     * Clearing the pending pair on dismiss stops a late lock update from showing a success dialog
     * after the grid has closed.
     */
    public final void onLockDialogDismiss(DialogInterface dialog) {
        clearPendingUnlock();
        updateControlsVisibility(false);
    }

    public final void clearPendingUnlock() {
        pendingLockIndex = null;
        pendingLockTarget = null;
    }

    /**
     * Does nothing unless lockSupported is set. After answering it switches to the lock layout;
     * while ringing it makes answerLayout invisible, which keeps its space in the row.
     */
    public final void updateLockVisibility() {
        if (!lockSupported) {
            return;
        }
        if (viewModel.isCallAnswered()) {
            showLockLayout();
        } else {
            answerLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Hides the talk, speaker and answer frames, compacts the hang-up button into its 48 dp slot,
     * and shows the hold-to-talk control with its touch handler.
     */
    public final void showLockLayout() {
        controlFrame.setVisibility(View.GONE);
        rightControlFrame.setVisibility(View.GONE);
        answerFrame.setVisibility(View.GONE);
        updateUnlockLayout(true);
        talkButtonFrame.setVisibility(View.VISIBLE);
        setupTalkTouch();
    }

    /**
     * Called with true when a bottom dialog opens and with false when it closes. On restore, the
     * expand row returns only if hasUnlockButton allows it, and the lock button only after
     * answering with a bound lock or a DP lock.
     */
    public final void updateControlsVisibility(boolean hiding) {
        int show = hiding ? View.GONE : View.VISIBLE;
        infoScroll.setVisibility(show);
        menuLayout.setVisibility(show);
        unlockLayout.setVisibility(!hiding && hasUnlockButton() ? View.VISIBLE : View.GONE);
        boolean lockVisible = viewModel.isCallAnswered() && (viewModel.hasBoundLock() || (locks != null && !locks.isEmpty()));
        lockActionLayout.setVisibility(hiding || !lockVisible ? View.GONE : View.VISIBLE);
    }

    /**
     * The first call hides the call UI, stops the timer, fills the overlay and schedules the
     * finish 1.5 s later. Later calls only replace the text, so only one finish is ever scheduled.
     */
    public final void showStatus(String statusMessage) {
        if (statusOverlay.getVisibility() == View.VISIBLE) {
            statusText.setText(statusMessage);
            return;
        }
        videoContainer.setVisibility(View.GONE);
        controlsLayout.setVisibility(View.GONE);
        infoScroll.setVisibility(View.GONE);
        unlockLayout.setVisibility(View.GONE);
        offlineContainer.setVisibility(View.GONE);
        subtitleText.setVisibility(View.GONE);
        timerText.setVisibility(View.GONE);
        titleText.setVisibility(View.GONE);
        mainHandler.removeCallbacks(timerRunnable);
        deviceNameText.setText(viewModel.getDeviceName());
        DeviceBean device = ThingOSDevice.getDeviceBean(mDevId);
        if (device != null && !TextUtils.isEmpty(device.getIconUrl())) {
            overlayAvatar.setImageURI(Uri.parse(device.getIconUrl()));
        }
        statusOverlay.setVisibility(View.VISIBLE);
        statusText.setText(statusMessage);
        // Posted on the overlay view rather than a handler, so onDestroy does not remove it;
        // onStatusTimeout checks isFinishing for that reason.
        statusOverlay.postDelayed(() -> onStatusTimeout(), 1500);
    }

    public final void onStatusTimeout() {
        if (!isFinishing()) {
            finishCall();
        }
    }

    public final void finishCall() {
        // Clears the call-screen flag before finishing so other code no longer sees this screen as
        // showing.
        ActivityUtils.setCallActivityShowing(false);
        finishActivity();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Hides the system bars again after a configuration change.
        applyFullscreen();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        waitingPermission = false;
        // The grant counts only when results are non-empty and every result is 0, which is
        // PackageManager.PERMISSION_GRANTED.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            if (result != 0) {
                granted = false;
                break;
            }
        }
        // Request code 11 is the one used by requestMicPermission. A grant acts only if this
        // screen asked and lock mode is off: after answering it toggles talk, and while ringing it
        // resets the mic toggle. Any other outcome clears micRequested.
        if (requestCode == 11 && granted) {
            if (micRequested && !lockSupported) {
                micRequested = false;
                if (viewModel.isCallAnswered()) {
                    viewModel.toggleTalk();
                } else {
                    talkbackOn = false;
                    updateMicState(false);
                }
            }
        } else {
            micRequested = false;
        }
        checkPermissionState(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // After a pending prompt or settings page, a granted permission toggles talk if the call
        // is answered; otherwise, a mic toggle that was forced on is switched off.
        if (waitingPermission) {
            waitingPermission = false;
            if (PermissionUtils.hasRecordAudioPermission()) {
                if (viewModel.isCallAnswered()) {
                    viewModel.toggleTalk();
                } else if (talkbackOn) {
                    talkbackOn = false;
                    updateMicState(false);
                }
            }
        }
        checkPermissionState(false);
        // Marks the call screen as showing, keeps the screen on and hides the bars again on every
        // resume.
        ActivityUtils.setCallActivityShowing(true);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        applyFullscreen();
        cameraView.onResume();
        // Resumes the video, hands the current render view to the view model and restarts the size
        // polling.
        cameraView.setZoomListener((freeStatus, currentVideoScale) -> onZoomFree(freeStatus, currentVideoScale));
        viewModel.setMonitor(cameraView.createdView());
        startCountdown();
        // Cancels an idle finish scheduled by onStop once the call is answered.
        if (viewModel.isCallAnswered() || viewModel.isAnsweredBySelf()) {
            idleHandler.removeCallbacksAndMessages(null);
        }
        // Debug preference that turns on verbose gesture logging in this screen and in the view
        // model.
        gestureLogEnabled = getSharedPreferences("debug_prefs", MODE_PRIVATE).getBoolean("debug_doorbell_gesture_log", false);
        viewModel.setGestureVerboseLog(gestureLogEnabled);
    }

    public static void onZoomFree(float freeStatus, float currentVideoScale) {
        L.debug(TAG, "onZoomFree freeStatus=" + freeStatus + ", currentVideoScale=" + currentVideoScale);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the permission retry and any hold-to-talk. The video is paused only when no
        // permission prompt is open, so returning from the prompt does not restart the stream.
        hideHandler.removeCallbacks(permissionRunnable);
        stopSingleSpeaking();
        dismissTalkingDialog();
        if (!waitingPermission) {
            cameraView.onPause();
        }
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Schedules onIdleTimeout 5 s after the screen stops, unless it is finishing or waiting on
        // a permission prompt.
        if (!isFinishing() && !waitingPermission) {
            idleHandler.removeCallbacksAndMessages(null);
            idleHandler.postDelayed(() -> onIdleTimeout(), 5000);
        }
    }

    /**
     * Acts only if the app is still in the background after the delay: it ends an answered call or
     * silences the ringtone, then finishes.
     */
    public final void onIdleTimeout() {
        if (!AppUtils.isAppInBackground()) {
            return;
        }
        if (viewModel.isCallAnswered()) {
            viewModel.endCall();
        } else {
            viewModel.stopRingtone();
        }
        finishCall();
    }

    @Override
    public void onDestroy() {
        L.info(TAG, "onDestroy");
        super.onDestroy();
        // Tears down dialogs, handlers, the gesture animator, the reply panel and the doorbell
        // observer so no delayed task or callback touches views after destruction.
        dismissTalkingDialog();
        talkingDialog = null;
        if (confirmDialog != null) {
            confirmDialog.dismiss();
            confirmDialog = null;
        }
        hideHandler.removeCallbacks(permissionRunnable);
        if (gestureAnimator != null) {
            gestureAnimator.release();
            gestureAnimator = null;
        }
        hideLoading();
        if (gestureEffectView != null) {
            gestureEffectView.setImageBitmap(null);
            gestureEffectView.setVisibility(View.GONE);
        }
        mainHandler.removeCallbacks(timerRunnable);
        cancelUnlockCountdown();
        idleHandler.removeCallbacksAndMessages(null);
        delayHandler.removeCallbacksAndMessages(null);
        if (replyShowing) {
            replyPanel.setVisibility(View.GONE);
            replyListContainer.setVisibility(View.GONE);
        }
        if (singleLockDialog != null && singleLockDialog.isShowing()) {
            singleLockDialog.dismiss();
        }
        if (multiLockDialog != null && multiLockDialog.isShowing()) {
            multiLockDialog.dismiss();
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        if (ThingIPCSdk.getDoorbell() != null) {
            ThingIPCSdk.getDoorbell().getIPCDoorBellManagerInstance().removeObserver(doorBellObserver);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Re-reads the auto-accept extra; unlike the video-driven path, this answers at once
        // without waiting for a video size.
        autoAccept = intent.getBooleanExtra(EXTRA_AUTO_ACCEPT, false);
        if (autoAccept && !viewModel.isCallAnswered()) {
            acceptCall();
        }
    }

    public final void setupWindow() {
        Window window = getWindow();
        // Lets the screen show over the lock screen, turn the display on and stay on, and draw
        // under the system bars.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        window.setStatusBarColor(Color.TRANSPARENT);
        window.setNavigationBarColor(Color.TRANSPARENT);
        applyFullscreen();
    }

    @SuppressLint("WrongConstant")
    public final void applyFullscreen() {
        Window window = getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            window.setDecorFitsSystemWindows(false);
            WindowInsetsController controller = window.getInsetsController();
            if (controller != null) {
                controller.hide(WindowInsets.Type.statusBars() | WindowInsets.Type.navigationBars());
                controller.setSystemBarsBehavior(WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
            }
        } else {
            window.getDecorView().setSystemUiVisibility(5894);
        }
    }

    /**
     * A view is shown when it is in the list and either the row is expanded or its index is below
     * the limit; for example, with six buttons collapsed, indices 0 to 3 show and 4 to 5 are gone.
     */
    public final void setVisibleIfShown(View view, List<View> buttons, int limit) {
        int index = buttons.indexOf(view);
        boolean visible = index >= 0 && (expanded || index < limit);
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Applies the collapsed or expanded state. Collapsed centres infoScroll vertically with
     * wrap-content height; expanded posts adjustInfoLayout so it runs after the new layout pass.
     */
    public final void refreshActions() {
        List<View> buttons = collectVisibleButtons();
        int limit = Math.min(TOOLBUTTON_VISIBLE_COUNT, buttons.size());
        setVisibleIfShown(guideButton, buttons, limit);
        setVisibleIfShown(motionTrackingButton, buttons, limit);
        setVisibleIfShown(clarityButton, buttons, limit);
        setVisibleIfShown(voiceButton, buttons, limit);
        setVisibleIfShown(settingsButton, buttons, limit);
        setVisibleIfShown(gestureButton, buttons, limit);
        setVisibleIfShown(bottomLeftLayout, buttons, limit);
        expandIcon.setImageResource(expanded ? R.drawable.x1 : R.drawable.w1);
        expandLabel.setText(expanded ? R.string.s5 : R.string.z5);
        boolean hasExtra = hasUnlockButton();
        unlockLayout.setVisibility(hasExtra ? View.VISIBLE : View.GONE);
        if (expanded) {
            infoScroll.post(() -> adjustInfoLayout());
        } else {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) infoScroll.getLayoutParams();
            params.removeRule(RelativeLayout.ABOVE);
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            params.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
            params.topMargin = 0;
            infoScroll.setLayoutParams(params);
        }
    }

    /**
     * The order here is the display order, so it decides which buttons make up the first four
     * shown while collapsed.
     */
    public final List<View> collectVisibleButtons() {
        List<View> list = new ArrayList<>();
        addIfVisible(list, guideButton, hasPtz);
        addIfVisible(list, motionTrackingButton, hasMotionTracking);
        addIfVisible(list, clarityButton, hasMultipleClarity);
        addIfVisible(list, voiceButton, talkUnsupported);
        addIfVisible(list, settingsButton, settingsVisible);
        addIfVisible(list, gestureButton, gestureVisible);
        addIfVisible(list, bottomLeftLayout, bottomLeftVisible);
        return list;
    }

    public final void addIfVisible(List<View> list, View view, boolean visible) {
        if (visible) {
            list.add(view);
        }
    }

    /**
     * True only after answering and when more than TOOLBUTTON_VISIBLE_COUNT buttons are available;
     * callers use it to show the expand row.
     */
    public final boolean hasUnlockButton() {
        if (viewModel == null || !viewModel.isCallAnswered()) {
            return false;
        }
        List<View> buttons = collectVisibleButtons();
        return buttons.size() > TOOLBUTTON_VISIBLE_COUNT;
    }

    public final void onExpandClick(View view) {
        toggleExpanded();
    }

    public final void onSettingsClick(View view) {
        showSettingsDialog();
    }

    public final void onGestureClick(View view) {
        if (!DeviceUtils.isGestureSupported()) {
            // The click already runs on the UI thread, so runOnUiThread shows the toast at once.
            runOnUiThread(() -> showNoDeviceToast());
        } else {
            showGestureDialog();
        }
    }

    public final void onVoiceClick(View view) {
        showVoiceDialog();
    }

    /**
     * Flips the state, relayouts the tools, and after layout scrolls to the bottom when expanded
     * or to the top when collapsed.
     */
    public final void toggleExpanded() {
        expanded = !expanded;
        refreshActions();
        infoScroll.post(() -> scrollInfoTop());
    }

    public final void scrollInfoTop() {
        infoScroll.fullScroll(expanded ? View.FOCUS_DOWN : View.FOCUS_UP);
    }

    /**
     * Fits the expanded scroll area between its current top and the controls. For example, info
     * top 400, parent top 100, controls top 1500, a dimension of 40 and a visible expand row of
     * 120 give topMargin 300 and height 1500 - 400 - 40 - 120 = 940. Nothing changes if the
     * controls are not below the info area or the height would not be positive.
     */
    public final void adjustInfoLayout() {
        if (!expanded) {
            return;
        }
        int[] infoLoc = new int[2];
        infoScroll.getLocationInWindow(infoLoc);
        int infoTop = infoLoc[1];
        int[] parentLoc = new int[2];
        ((View) infoScroll.getParent()).getLocationInWindow(parentLoc);
        int availableTop = infoTop - parentLoc[1];
        int[] controlsLoc = new int[2];
        controlsLayout.getLocationInWindow(controlsLoc);
        int controlsTop = controlsLoc[1];
        if (controlsTop <= infoTop) {
            return;
        }
        int maxHeight = controlsTop - infoTop - (int) getResources().getDimension(R.dimen.h) - (unlockLayout.getVisibility() == View.VISIBLE ? unlockLayout.getHeight() : 0);
        if (maxHeight > 0) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) infoScroll.getLayoutParams();
            params.removeRule(RelativeLayout.ABOVE);
            params.removeRule(RelativeLayout.CENTER_VERTICAL);
            params.topMargin = availableTop;
            params.height = maxHeight;
            infoScroll.setLayoutParams(params);
        }
    }

    /**
     * true gives a fixed 48 dp slot aligned to the start with a 48 dp hang-up button; false gives
     * a weighted slot, centred menu and a 64 dp hang-up button.
     */
    public final void updateUnlockLayout(boolean major) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) unlockButtonContainer.getLayoutParams();
        int size;
        if (major) {
            params.weight = 0f;
            params.width = DensityUtil.dip2px(48f);
            params.height = DensityUtil.dip2px(48f);
            params.setMarginStart(getResources().getDimensionPixelSize(R.dimen.c));
            menuLayout.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            size = DensityUtil.dip2px(48f);
        } else {
            params.weight = 1f;
            params.width = 0;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.setMarginStart(0);
            menuLayout.setGravity(Gravity.CENTER);
            size = DensityUtil.dip2px(64f);
        }
        unlockButtonContainer.setLayoutParams(params);
        ViewGroup.LayoutParams hangUpParams = hangUpItem.getLayoutParams();
        hangUpParams.width = size;
        hangUpParams.height = size;
        hangUpItem.setLayoutParams(hangUpParams);
        hangUpItem.setIconSize(size);
    }

    /**
     * Ringing layout: the avatar shows instead of the video, and the answer button stays disabled
     * with a spinner until a video size arrives. The title moves below the avatar at 22 sp, the
     * timer stops, and the first mic-permission prompt is offered.
     */
    public final void showRingingUi() {
        updateUnlockLayout(false);
        hideLoading();
        videoContainer.setVisibility(View.GONE);
        offlineContainer.setVisibility(View.VISIBLE);
        subtitleText.setVisibility(View.VISIBLE);
        subtitleText.setText(R.string.l5);
        answerFrame.setVisibility(View.VISIBLE);
        controlFrame.setVisibility(View.GONE);
        rightControlFrame.setVisibility(View.GONE);
        infoScroll.setVisibility(View.GONE);
        unlockLayout.setVisibility(View.GONE);
        boolean talkAvailable = viewModel.isTalkSupported();
        callActions.setVisibility(View.VISIBLE);
        // INVISIBLE rather than GONE keeps the slot, so the other actions stay in place when talk
        // is unsupported.
        talkLayout.setVisibility(talkAvailable ? View.VISIBLE : View.INVISIBLE);
        if (!lockSupported) {
            answerLayout.setVisibility(View.VISIBLE);
        } else {
            answerLayout.setVisibility(View.INVISIBLE);
        }
        lockActionLayout.setVisibility(View.GONE);
        hangUpItem.setAlpha(0.5f);
        hangUpItem.setEnabled(false);
        answerFrame.setAlpha(0.5f);
        answerItem.setEnabled(false);
        answerProgress.setVisibility(View.VISIBLE);
        // A transparent drawable clears the answer icon while the spinner shows on top.
        answerItem.setIcon(new ColorDrawable(0));
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) titleText.getLayoutParams();
        params.addRule(RelativeLayout.BELOW, R.id.na);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        params.setMargins(0, DensityUtil.dip2px(16f), 0, 0);
        titleText.setTextSize(22f);
        titleText.setLayoutParams(params);
        timerText.setVisibility(View.GONE);
        mainHandler.removeCallbacks(timerRunnable);
        updateMicState(talkbackOn);
        updateLockVisibility();
        startPermissionCheck();
    }

    /**
     * Answered layout: video shows with the loading text until a size exists, ringing actions and
     * the reply panel close, and the title moves up at 16 sp. The timer restarts from now, so
     * calling this again resets it to 00:00. Capabilities and the stored gesture setting are
     * applied, and the hand landmark model is requested.
     */
    public final void showCallingUi() {
        updateUnlockLayout(false);
        videoContainer.setVisibility(View.VISIBLE);
        if (!hasVideoSize()) {
            showInfoMessage(true, R.string.w5);
        } else {
            hideLoading();
        }
        offlineContainer.setVisibility(View.GONE);
        subtitleText.setVisibility(View.GONE);
        answerFrame.setVisibility(View.GONE);
        callActions.setVisibility(View.GONE);
        replyPanel.setVisibility(View.GONE);
        replyListContainer.setVisibility(View.GONE);
        replyShowing = false;
        boolean lockVisible = viewModel.hasBoundLock() || (locks != null && !locks.isEmpty());
        // The lock button shows whenever a lock exists; updateLockVisibility right after may
        // switch to the lock layout instead.
        lockActionLayout.setVisibility(lockVisible ? View.VISIBLE : View.GONE);
        controlFrame.setVisibility(View.VISIBLE);
        rightControlFrame.setVisibility(View.VISIBLE);
        updateLockVisibility();
        muteLabel.setSelected(talkbackOn);
        hangUpItem.setAlpha(1.0f);
        hangUpItem.setEnabled(true);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) titleText.getLayoutParams();
        params.removeRule(RelativeLayout.BELOW);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        params.setMargins(0, DensityUtil.dip2px(56f), 0, 0);
        titleText.setTextSize(16f);
        titleText.setLayoutParams(params);
        timerText.setVisibility(View.VISIBLE);
        callStartMillis = System.currentTimeMillis();
        mainHandler.removeCallbacks(timerRunnable);
        mainHandler.post(timerRunnable);
        // Passing true shows the missing-permission toast on entering the call.
        checkPermissionState(true);
        refreshCapabilities();
        if (cameraPrefs().getBoolean("spu_gesture_enabled_" + mDevId, false)) {
            viewModel.setGestureEnabled(true);
        }
        aiModelService = (AiModelManagerService) MicroContext.findServiceByName(AiModelManagerService.class.getName());
        if (aiModelService != null) {
            // The model reaches the view model only when the result's file map holds the expected
            // entry; errors and progress are only logged.
            aiModelService.loadModel("hand_landmarker", new ModelInfoCallback() {
                @Override
                public void onSuccess(ModelResponseBean result) {
                    L.debug(TAG, "hand_landmarker onSuccess, result=" + result.toString() + " list " + result.getFileList());
                    Map<String, ByteBuffer> fileList = result.getFileList();
                    if (fileList != null) {
                        ByteBuffer model = fileList.get("hand_landmarker.task.thingAI");
                        if (model != null) {
                            viewModel.initHandLandmarker(model);
                        }
                    }
                }

                @Override
                public void onError(String errorCode, String errorMessage) {
                    L.debug(TAG, "hand_landmarker onError, errorCode=" + errorCode + ", errorMessage=" + errorMessage);
                }

                @Override
                public void onProgress(String url, int progress) {
                    L.debug(TAG, "hand_landmarker onProgress, path=" + url + ", progress=" + progress);
                }
            });
        }
    }

    /**
     * Ignored before answering; afterwards it toggles the same hidden state as a tap on the video.
     */
    public final void onUnlockToggle(View v) {
        if (viewModel == null || !viewModel.isCallAnswered()) {
            return;
        }
        uiHidden = !uiHidden;
        applyUiHidden(uiHidden);
    }

    public final void applyUiHidden(boolean hidden) {
        int visibility = hidden ? View.GONE : View.VISIBLE;
        titleText.setVisibility(visibility);
        timerText.setVisibility(visibility);
        infoScroll.setVisibility(visibility);
        controlsLayout.setVisibility(visibility);
        // The expand row returns only when not hidden and when hasUnlockButton allows it.
        boolean showUnlock = !hidden && hasUnlockButton();
        unlockLayout.setVisibility(showUnlock ? View.VISIBLE : View.GONE);
    }

    public final void updateMicState(boolean on) {
        micIcon.setSelected(on);
        micLabel.setText(on ? R.string.F5 : R.string.G5);
    }

    /**
     * Opens a fresh wrapper over the "screen_camera" preferences on each call.
     */
    private SharedPreferencesUtil cameraPrefs() {
        return new SharedPreferencesUtil(AppUtils.getAppContext(), "screen_camera");
    }

    public final void showNoDeviceToast() {
        CameraToastUtil.showShortToast(getApplicationContext(), R.string.N5);
    }

    public final void showTalkingDialog() {
        if (isFinishing()) {
            return;
        }
        // Reuses one dialog, creating it on first use, and calls show only when it is not already
        // showing.
        if (talkingDialog == null) {
            talkingDialog = new TalkingDialog(this);
        }
        talkingDialog.setText(getString(R.string.d3));
        if (!talkingDialog.isShowing()) {
            talkingDialog.show();
        }
    }

    public final void dismissTalkingDialog() {
        if (talkingDialog != null && talkingDialog.isShowing()) {
            talkingDialog.dismiss();
        }
    }

    /**
     * Each frame from the animator replaces the overlay image and is brought above other views; a
     * null frame hides the overlay.
     */
    public final void onGestureBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            gestureEffectView.setImageBitmap(bitmap);
            bringEffectToFront();
            gestureEffectView.setVisibility(View.VISIBLE);
        } else {
            gestureEffectView.setVisibility(View.GONE);
        }
    }

    public final void onGestureConfirmed(GestureType type) {
        // NONE and null are ignored, so only a recognised gesture starts an effect.
        if (type == null || type == GestureType.NONE) {
            return;
        }
        L.debug(TAG, "Gesture confirmed: " + type.getLabel());
        if (gestureLogEnabled) {
            L.debug(TAG, "[gesture-anim] type=" + type.getLabel());
        }
        gestureAnimator.play(type);
    }

    public final void bringEffectToFront() {
        if (gestureEffectView != null) {
            gestureEffectView.bringToFront();
        }
    }

    /**
     * Prompts at most once per activity, and only when the mic permission is missing.
     */
    public final void startPermissionCheck() {
        if (permissionDialogShown) {
            return;
        }
        if (!PermissionUtils.hasRecordAudioPermission()) {
            permissionDialogShown = true;
            showPermissionDialog();
        }
    }

    /**
     * Returns true when the mic permission is missing. It dims the talk controls, forces the mic
     * toggle on, and schedules permissionRunnable again 30 s later; when granted, it only cancels
     * the pending retry.
     */
    public final boolean checkPermissionState(boolean showToast) {
        boolean hasMic = PermissionUtils.hasRecordAudioPermission();
        controlFrame.setAlpha(hasMic && actionsEnabled ? 1F : 0.5F);
        if (lockSupported && talkButtonFrame != null) {
            talkButtonFrame.setAlpha(hasMic ? 1F : 0.5F);
            talkButtonFrame.setEnabled(hasMic);
            talkButton.setEnabled(hasMic);
        }
        if (!hasMic) {
            muteLabel.setSelected(true);
            if (!talkbackOn) {
                talkbackOn = true;
                updateMicState(true);
            }
        }
        hideHandler.removeCallbacks(permissionRunnable);
        if (!hasMic) {
            if (showToast) {
                CameraToastUtil.showTextToast(this, getString(R.string.J4));
            }
            hideHandler.postDelayed(permissionRunnable, PERMISSION_RETRY_DELAY);
            return true;
        }
        return false;
    }

    private void showPermissionDialog() {
        // Does not stack a second prompt while one is already showing.
        if (confirmDialog != null && confirmDialog.isShowing()) {
            return;
        }
        confirmDialog = CameraDialogUtil.getDialogFactory()
            .getConfirmAndCancelDialog(this, getString(R.string.x5), getString(R.string.y5), getString(R.string.j5), getString(R.string.w3), true, false, (dialog, btn) -> onPermissionDialogClick(dialog, btn))
            .getDialog();
        if (confirmDialog != null && confirmDialog.getWindow() != null) {
            confirmDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        confirmDialog.show();
    }

    /**
     * Confirm starts the request; any other button clears micRequested. Returning true lets the
     * dialog handle its own dismissal.
     */
    public final boolean onPermissionDialogClick(DialogBuilder dialog, DialogBuilder.CLICK btn) {
        switch (btn) {
            case TYPE_CONFIRM:
                requestMicPermission();
                break;
            default:
                micRequested = false;
                break;
        }
        return true;
    }

    public final void requestMicPermission() {
        // If the request was made before and the system no longer shows a rationale, a new runtime
        // request would not show a dialog, so the app details page opens instead. The preference
        // is needed because the rationale is also false before the very first request.
        if (cameraPrefs().getBoolean(PERMISSION_REQUESTED_KEY, false) && !shouldShowRequestPermissionRationale("android.permission.RECORD_AUDIO")) {
            waitingPermission = true;
            Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.setData(Uri.parse("package:" + getPackageName()));
            startActivity(intent);
        } else {
            cameraPrefs().putBoolean(PERMISSION_REQUESTED_KEY, true);
            micRequested = true;
            waitingPermission = true;
            requestPermissions(new String[]{"android.permission.RECORD_AUDIO"}, 11);
        }
    }

    /**
     * The first use per device shows a guide overlay for 3 s and then the PTZ dialog; later uses
     * open the dialog directly. The flag is stored before the guide is shown.
     */
    public final void showPtzGuide() {
        String key = "spu_ptz_guide_" + mDevId;
        if (cameraPrefs().getBoolean(key, false)) {
            showPtzDialog();
            return;
        }
        cameraPrefs().putBoolean(key, true);
        Dialog dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(getLayoutInflater().inflate(R.layout.j2, null));
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        if (dialog.getWindow() != null) {
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        dialog.show();
        delayHandler.postDelayed(() -> onGuideDismiss(dialog), 3000);
    }

    public final void onGuideDismiss(Dialog dialog) {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        showPtzDialog();
    }

    @SuppressLint("ClickableViewAccessibility")
    public final void showPtzDialog() {
        boolean showPtz = viewModel.supportsPtz();
        boolean showDrag = viewModel.supportsZoom();
        if (!showPtz && !showDrag) {
            return;
        }
        Dialog dialog = new Dialog(this, R.style.e);
        View view = getLayoutInflater().inflate(R.layout.k2, null);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        view.findViewById(R.id.X6).setOnClickListener(v -> dismissPtzDialog(dialog, v));
        TextView title = view.findViewById(R.id.Md);
        CodeDrawPTZControlView ptzView = view.findViewById(R.id.I3);
        View dragBar = view.findViewById(R.id.X7);
        View left = view.findViewById(R.id.Y6);
        View right = view.findViewById(R.id.Z6);
        if (showPtz && showDrag) {
            title.setText(R.string.E5);
        } else if (showPtz) {
            title.setText(R.string.E5);
            dragBar.setVisibility(View.GONE);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ptzView.getLayoutParams();
            params.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params.setMarginEnd(0);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            ptzView.setLayoutParams(params);
        } else {
            title.setText(R.string.L5);
            ptzView.setVisibility(View.GONE);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) dragBar.getLayoutParams();
            params.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
            params.setMarginStart(0);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            dragBar.setLayoutParams(params);
        }
        if (showPtz) {
            ptzView.setOnPTZTouchLisenter(ptzTouchListener);
        }
        if (showDrag) {
            // The left control calls onPtzTouchUp, which sends ENLARGE, and the right one calls
            // onPtzTouchDown, which sends SHRINK; both stop the zoom on release or cancel.
            left.setOnTouchListener((v, event) -> onPtzTouchUp(v, event));
            right.setOnTouchListener((v, event) -> onPtzTouchDown(v, event));
        }
        dialog.setOnDismissListener(d -> onPtzDismiss(ptzView, left, right, d));
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setBackgroundDrawableResource(android.R.color.transparent);
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        updateControlsVisibility(true);
        dialog.show();
    }

    public static void dismissPtzDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }

    public final boolean onPtzTouchDown(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            viewModel.controlZoom(CameraFocus.SHRINK);
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            viewModel.stopZoom();
        }
        // Returning true keeps ACTION_UP coming, which the stop command needs.
        return true;
    }

    public final boolean onPtzTouchUp(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            viewModel.controlZoom(CameraFocus.ENLARGE);
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            viewModel.stopZoom();
        }
        return true;
    }

    /**
     * Detaches the touch listeners so a dismissed dialog no longer sends PTZ or zoom commands,
     * then restores the main controls.
     */
    public final void onPtzDismiss(CodeDrawPTZControlView ptzView, View left, View right, DialogInterface dialog) {
        ptzView.setOnPTZTouchLisenter(null);
        left.setOnTouchListener(null);
        right.setOnTouchListener(null);
        updateControlsVisibility(false);
    }

    /**
     * Starts hold-to-talk: repeated presses are ignored, a missing permission opens the prompt,
     * and the talking UI shows only when beginTalk reports success.
     */
    public final void toggleTalking() {
        if (singleSpeaking) {
            return;
        }
        if (!PermissionUtils.hasRecordAudioPermission()) {
            showPermissionDialog();
            return;
        }
        if (viewModel.beginTalk()) {
            singleSpeaking = true;
            showTalkingDialog();
            talkHint.setText(R.string.Qa);
            talkButton.setPressed(true);
        }
    }

    /**
     * Always closes the talking dialog, but stops talk and resets the button only if a session was
     * actually started.
     */
    private void stopSingleSpeaking() {
        if (!singleSpeaking) {
            dismissTalkingDialog();
            return;
        }
        singleSpeaking = false;
        dismissTalkingDialog();
        viewModel.stopTalk2();
        talkHint.setText(R.string.o6);
        talkButton.setPressed(false);
    }

    public final void setupTalkTouch() {
        talkButton.setOnTouchListener((v, event) -> onTalkButtonTouch(v, event));
    }

    public final boolean onTalkButtonTouch(View v, MotionEvent event) {
        // A disabled button, as set when the mic permission is missing, returns false so the press
        // does not start talk.
        if (!v.isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                toggleTalking();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                stopSingleSpeaking();
                return true;
            default:
                return false;
        }
    }

    @SuppressLint("MissingInflatedId")
    public final void showSettingsDialog() {
        Dialog dialog = new Dialog(this, R.style.e);
        View view = getLayoutInflater().inflate(R.layout.i2, null);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        view.findViewById(R.id.P6).setOnClickListener(v -> dismissSettingsDialog(dialog, v));
        View talkbackLayout = view.findViewById(R.id.U7);
        TextView talkbackText = view.findViewById(R.id.Ad);
        SwitchButton talkbackSwitch = view.findViewById(R.id.Yb);
        TextView speakerText = view.findViewById(R.id.Sc);
        SwitchButton speakerSwitch = view.findViewById(R.id.Wb);
        talkbackSwitch.setChecked(talkbackSettingOn);
        talkbackSwitch.setEnabled(false);
        talkbackText.setText(talkbackSettingOn ? R.string.I5 : R.string.H5);
        talkbackText.setTextColor(talkbackSettingOn ? -43230 : -1711276033);
        talkbackLayout.setBackgroundResource(R.drawable.e);
        talkbackLayout.setAlpha(0.5f);
        // Both switches only update local fields and labels.
        talkbackSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> onTalkbackToggle(talkbackText, buttonView, isChecked));
        boolean connected = viewModel.getConnectStatus().getValue() == DoorBellConnectStatus.PLAYING;
        speakerSwitch.setChecked(speakerOn);
        speakerSwitch.setEnabled(connected);
        speakerText.setText(speakerOn ? R.string.I5 : R.string.H5);
        speakerText.setTextColor(speakerOn ? -43230 : -1711276033);
        talkbackLayout.setBackgroundResource(connected ? R.drawable.d : R.drawable.e);
        talkbackLayout.setAlpha(connected ? 1f : 0.5f);
        speakerSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> onSpeakerToggle(speakerText, buttonView, isChecked));
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setBackgroundDrawableResource(android.R.color.transparent);
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        dialog.setOnDismissListener(d -> onSettingsDismiss(d));
        updateControlsVisibility(true);
        dialog.show();
    }

    public static void dismissSettingsDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }

    public final void onTalkbackToggle(TextView talkbackText, CompoundButton buttonView, boolean isChecked) {
        talkbackSettingOn = isChecked;
        talkbackText.setText(isChecked ? R.string.I5 : R.string.H5);
        talkbackText.setTextColor(isChecked ? -43230 : -1711276033);
    }

    public final void onSpeakerToggle(TextView speakerText, CompoundButton buttonView, boolean isChecked) {
        speakerOn = isChecked;
        speakerText.setText(isChecked ? R.string.I5 : R.string.H5);
        speakerText.setTextColor(isChecked ? -43230 : -1711276033);
    }

    public final void onSettingsDismiss(DialogInterface dialog) {
        updateControlsVisibility(false);
    }

    /**
     * The switch reflects the view model's current state; onGestureSwitch stores the choice per
     * device, and showCallingUi applies it again on the next call.
     */
    public final void showGestureDialog() {
        Dialog dialog = new Dialog(this, R.style.e);
        View view = getLayoutInflater().inflate(R.layout.f2, null);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        view.findViewById(R.id.c6).setOnClickListener(v -> dismissGestureDialog(dialog, v));
        SwitchButton gestureSwitch = view.findViewById(R.id.Xb);
        gestureSwitch.setChecked(viewModel.isGestureEnabled());
        gestureSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> onGestureSwitch(buttonView, isChecked));
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setBackgroundDrawableResource(android.R.color.transparent);
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        dialog.setOnDismissListener(d -> onGestureDismiss(d));
        updateControlsVisibility(true);
        dialog.show();
    }

    public static void dismissGestureDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }

    public final void onGestureSwitch(CompoundButton buttonView, boolean isChecked) {
        viewModel.setGestureEnabled(isChecked);
        cameraPrefs().putBoolean("spu_gesture_enabled_" + mDevId, isChecked);
    }

    public final void onGestureDismiss(DialogInterface dialog) {
        updateControlsVisibility(false);
    }

    public final void showVoiceDialog() {
        // Nothing opens when the view model has no voice types.
        final List<VoiceTypeBean> supportedVoices = viewModel.getVoiceTypes().getValue();
        if (supportedVoices == null || supportedVoices.isEmpty()) {
            return;
        }
        Dialog dialog = new Dialog(this, R.style.e);
        View view = getLayoutInflater().inflate(R.layout.m2, null);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        view.findViewById(R.id.w7).setOnClickListener(v -> dismissVoiceDialog(dialog, v));
        RecyclerView list = view.findViewById(R.id.Xa);
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public int getItemCount() {
                return supportedVoices.size();
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                VoiceTypeBean voice = supportedVoices.get(position);
                int value = voice.getType();
                // The row matching voiceType gets the check background and the highlighted label
                // colour.
                boolean selected = value == voiceType;
                ImageView icon = holder.itemView.findViewById(R.id.v7);
                View checkBg = holder.itemView.findViewById(R.id.Xe);
                TextView label = holder.itemView.findViewById(R.id.Ke);
                icon.setImageResource(voiceIconRes(value, false));
                String reason = getReasonText(value);
                label.setText(reason);
                checkBg.setVisibility(selected ? View.VISIBLE : View.GONE);
                label.setTextColor(selected ? 0xFFFF4444 : -1);
                holder.itemView.setOnClickListener(v -> onVoiceItemClick(value, voice, dialog, v));
            }

            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                View view = getLayoutInflater().inflate(R.layout.q2, parent, false);
                return new RecyclerView.ViewHolder(view) {};
            }

            // Picking a different type stores it, sends it to the view model, updates the toolbar
            // icon and shows the announcement toast; picking the current type only closes the
            // dialog.
            public final void onVoiceItemClick(int value, VoiceTypeBean voice, Dialog dialog, View v) {
                L.debug(TAG, "voice item clicked, type=" + value + " currentVoiceType=" + voiceType);
                if (value != voiceType) {
                    voiceType = value;
                    viewModel.changeVoice(voice);
                    L.debug(TAG, "changeVoice called with type=" + value);
                    updateVoiceIcon(value);
                    showUnlockErrorFor(value);
                }
                dialog.dismiss();
            }
        });
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setBackgroundDrawableResource(android.R.color.transparent);
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        dialog.setOnDismissListener(d -> onVoiceDismiss(d));
        updateControlsVisibility(true);
        dialog.show();
    }

    public static void dismissVoiceDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }

    public final void onVoiceDismiss(DialogInterface dialog) {
        updateControlsVisibility(false);
    }

    public final void updateVoiceIcon(int type) {
        voiceIcon.setImageResource(voiceIconRes(type, true));
    }

    /**
     * Redraws the row at this index in the open multi-lock dialog's list so its lock state
     * updates; it does nothing when that dialog is not showing.
     */
    public final void refreshVoiceItem(int value) {
        if (multiLockDialog != null && multiLockDialog.isShowing()) {
            RecyclerView list = multiLockDialog.findViewById(R.id.Qa);
            if (list == null) {
                return;
            }
            RecyclerView.Adapter adapter = list.getAdapter();
            if (adapter != null) {
                adapter.notifyItemChanged(value);
            }
        }
    }

    /**
     * Only type 0 has a separate icon when selected; unknown types fall back to R.drawable.q2.
     */
    public final int voiceIconRes(int type, boolean selected) {
        switch (type) {
            case 0:
                return selected ? R.drawable.q2 : R.drawable.r2;
            case 1:
                return R.drawable.o2;
            case 2:
                return R.drawable.t2;
            case 3:
                return R.drawable.s2;
            case 4:
                return R.drawable.p2;
            default:
                return R.drawable.q2;
        }
    }

    /**
     * Types 1 to 4 map to their own strings; every other type uses R.string.D5.
     */
    public final String getReasonText(int type) {
        switch (type) {
            case 1:
                return getString(R.string.k5);
            case 2:
                return getString(R.string.J5);
            case 3:
                return getString(R.string.M5);
            case 4:
                return getString(R.string.t5);
            default:
                return getString(R.string.D5);
        }
    }

    public final void onClarityDismiss(DialogInterface dialog) {
        updateControlsVisibility(false);
    }

    /**
     * Re-enables the clarity button disabled when a change was requested, and shows the icon for
     * the new value.
     */
    public final void onClarityChanged(Integer clarity) {
        if (clarity != null) {
            clarityButton.setEnabled(true);
            updateClarityIcon(clarity);
        }
    }

    /**
     * Each clarity value has a Chinese-locale icon and another icon; unknown values use the same
     * icons as 4.
     */
    public final int clarityIconRes(int clarity) {
        boolean zh = isChineseLocale();
        switch (clarity) {
            case 1:
                return zh ? R.drawable.Y1 : R.drawable.X1;
            case 2:
                return zh ? R.drawable.g2 : R.drawable.f2;
            case 4:
                return zh ? R.drawable.e2 : R.drawable.d2;
            case 8:
                return zh ? R.drawable.c2 : R.drawable.b2;
            case 16:
                return zh ? R.drawable.a2 : R.drawable.Z1;
            case 32:
                return zh ? R.drawable.W1 : R.drawable.V1;
            default:
                return zh ? R.drawable.e2 : R.drawable.d2;
        }
    }

    public final boolean isChineseLocale() {
        return getResources().getConfiguration().locale.getLanguage().equals("zh");
    }

    public final void updateClarityIcon(int clarity) {
        clarityIcon.setImageResource(clarityIconRes(clarity));
    }

    @SuppressLint("MissingInflatedId")
    public final void showClarityDialog(final List<Integer> options) {
        final Integer current = viewModel.getClarity().getValue();
        final int currentValue = current != null ? current : 4;
        Dialog dialog = new Dialog(this, R.style.e);
        View view = getLayoutInflater().inflate(R.layout.e2, null);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        view.findViewById(R.id.B5).setOnClickListener(v -> dismissClarityDialog(dialog, v));
        LinearLayout optionContainer = view.findViewById(R.id.G7);
        for (final int optionValue : options) {
            View optionView = getLayoutInflater().inflate(R.layout.d2, optionContainer, false);
            TextView label = optionView.findViewById(R.id.Ec);
            ImageView check = optionView.findViewById(R.id.A5);
            label.setText(clarityLabel(optionValue));
            check.setVisibility(optionValue == currentValue ? View.VISIBLE : View.GONE);
            optionView.setOnClickListener(v -> onClarityPicked(optionValue, currentValue, dialog, v));
            optionContainer.addView(optionView);
        }
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setBackgroundDrawableResource(android.R.color.transparent);
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        dialog.setOnDismissListener(d -> onClarityDismiss(d));
        updateControlsVisibility(true);
        dialog.show();
    }

    /**
     * Selecting the current value only closes the dialog; any other value requests the change and
     * disables the button until onClarityChanged arrives.
     */
    public final void onClarityPicked(int optionValue, int currentValue, Dialog dialog, View v) {
        if (optionValue != currentValue) {
            viewModel.setVideoClarity(optionValue);
            clarityButton.setEnabled(false);
        }
        dialog.dismiss();
    }

    public static void dismissClarityDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }

    /**
     * Unknown values use the same label as 4.
     */
    public final String clarityLabel(int clarity) {
        switch (clarity) {
            case 1:
                return getString(R.string.n5);
            case 2:
                return getString(R.string.p5);
            case 4:
                return getString(R.string.o5);
            case 8:
                return getString(R.string.r5);
            case 16:
                return getString(R.string.q5);
            case 32:
                return getString(R.string.m5);
            default:
                return getString(R.string.o5);
        }
    }


    /**
     * Returns the scale mode passed to setMonitorScaleMultiple, -1 or -2, and fill mode swaps the
     * two. For example, a 16:9 video (ratio 1.78) in a portrait container (0.54) gives -1 in fit
     * mode and -2 in fill mode.
     */
    public final float computeScale(float videoRatio, float viewRatio, boolean fill) {
        if (fill) {
            return videoRatio < viewRatio ? -1F : -2F;
        }
        return videoRatio < viewRatio ? -2F : -1F;
    }

    /**
     * Fit mode shrinks one side to keep the aspect ratio: a 1920x1080 video (1.778) in a 1080x2000
     * container gives a height of 1080 / 1.778 = 607, so the render view is 1080x607. Fill mode
     * uses the whole container. Before the container is measured, the call is retried through post
     * after layout.
     */
    public final void applyVideoSize(int srcWidth, int srcHeight) {
        if (srcWidth <= 0 || srcHeight <= 0) {
            return;
        }
        ViewGroup.LayoutParams containerParams = videoContainer.getLayoutParams();
        containerParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        containerParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        if (containerParams instanceof RelativeLayout.LayoutParams) {
            ((RelativeLayout.LayoutParams) containerParams).addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        }
        int containerWidth = videoContainer.getWidth();
        int containerHeight = videoContainer.getHeight();
        if (containerWidth > 0 && containerHeight > 0) {
            float videoRatio = (float) srcWidth / (float) srcHeight;
            float containerRatio = (float) containerWidth / (float) containerHeight;
            float scale = computeScale(videoRatio, containerRatio, fillScreen);
            int renderWidth = containerWidth;
            int renderHeight = containerHeight;
            if (!fillScreen) {
                if (videoRatio < containerRatio) {
                    renderWidth = (int) ((float) containerHeight * videoRatio);
                } else {
                    renderHeight = (int) ((float) containerWidth / videoRatio);
                }
            }
            ViewGroup.LayoutParams cameraParams = cameraView.getLayoutParams();
            cameraParams.width = renderWidth;
            cameraParams.height = renderHeight;
            if (cameraParams instanceof RelativeLayout.LayoutParams) {
                ((RelativeLayout.LayoutParams) cameraParams).addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            }
            videoContainer.setLayoutParams(containerParams);
            cameraView.setLayoutParams(cameraParams);
            cameraView.setMonitorScaleMultiple(scale);
            return;
        }
        videoContainer.setLayoutParams(containerParams);
        videoContainer.post(() -> applyVideoSizeLater(srcWidth, srcHeight));
    }

    public final void applyVideoSizeLater(int srcWidth, int srcHeight) {
        applyVideoSize(srcWidth, srcHeight);
    }

    /**
     * Relayouts only when the container size really changed and both the new size and a video size
     * are positive.
     */
    public final void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        int newWidth = right - left;
        int newHeight = bottom - top;
        int oldWidth = oldRight - oldLeft;
        int oldHeight = oldBottom - oldTop;
        if (newWidth != oldWidth || newHeight != oldHeight) {
            if (newWidth > 0 && newHeight > 0 && videoWidth > 0 && videoHeight > 0) {
                applyVideoSize(videoWidth, videoHeight);
            }
        }
    }

    /**
     * Turns off the monitor's built-in touch handling and puts onMonitorTouch in front of it, so
     * events during a double tap can be swallowed.
     */
    public final void bindMonitor(Object view) {
        if (!(view instanceof Monitor)) {
            return;
        }
        Monitor monitor = (Monitor) view;
        monitor.getConfig().setTouchEnabled(false);
        monitor.setOnTouchListener((v, event) -> onMonitorTouch(monitor, v, event));
    }

    /**
     * While a double tap is in progress every event is consumed, and the flag clears on the
     * gesture's ACTION_UP or ACTION_CANCEL; otherwise the event goes to the monitor.
     */
    public final boolean onMonitorTouch(Monitor monitor, View v, MotionEvent event) {
        if (ignoreTouch) {
            int action = event.getActionMasked();
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                ignoreTouch = false;
            }
            return true;
        }
        return monitor.onTouch(v, event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The detector sees touches inside the video before normal dispatch, so double taps are
        // detected even when child views consume the events.
        if (gestureDetector != null && isTouchInsideVideo(ev)) {
            gestureDetector.onTouchEvent(ev);
        }
        boolean result = super.dispatchTouchEvent(ev);
        int action = ev.getActionMasked();
        // Clears the flag after dispatch as well, in case the monitor never received the end of
        // the gesture.
        if (ignoreTouch && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
            ignoreTouch = false;
        }
        return result;
    }

    /**
     * Compares raw screen coordinates with the container's screen bounds, edges included.
     */
    public final boolean isTouchInsideVideo(MotionEvent ev) {
        int[] loc = new int[2];
        videoContainer.getLocationOnScreen(loc);
        float rawX = ev.getRawX();
        float rawY = ev.getRawY();
        return rawX >= loc[0] && rawX <= loc[0] + videoContainer.getWidth() && rawY >= loc[1] && rawY <= loc[1] + videoContainer.getHeight();
    }

    /**
     * With a known size a double tap switches between fit and fill; without one it restarts the
     * size polling.
     */
    public final void handleDoubleTap() {
        if (videoWidth > 0 && videoHeight > 0) {
            fillScreen = !fillScreen;
            applyVideoSize(videoWidth, videoHeight);
            return;
        }
        startCountdown();
    }

    public final void hideLoading() {
        if (loadingLayout != null) {
            loadingLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the loading area with this text; showLoading only controls the spinner.
     */
    public final void showInfoMessage(boolean showLoading, int resId) {
        if (loadingLayout == null) {
            return;
        }
        loadingLayout.setVisibility(View.VISIBLE);
        if (loadingProgress != null) {
            loadingProgress.setVisibility(showLoading ? View.VISIBLE : View.GONE);
        }
        if (loadingText != null) {
            loadingText.setText(resId);
        }
    }

    /**
     * Called once from refreshCapabilities, guarded by initialized, so each observer is added a
     * single time.
     */
    public final void observeSettings() {
        viewModel.getMotionTracking().observe(this, this::onMotionTrackingChanged);
        viewModel.getClarity().observe(this, this::onClarityChanged);
        viewModel.getPtzStatus().observe(this, this::onPtzStatus);
    }

    public final void onMotionTrackingChanged(Boolean enabled) {
        if (enabled != null && motionTrackingIcon != null) {
            motionTrackingIcon.setImageResource(enabled ? R.drawable.h2 : R.drawable.i2);
            motionTrackingButton.setSelected(enabled);
        }
    }

    /**
     * Only the calibrating and rotating PTZ values produce a toast; other values and null are
     * ignored.
     */
    public final void onPtzStatus(String status) {
        if (status == null) {
            return;
        }
        if (status.equals(PTZDirection.CALIBRATING.getDpValue())) {
            CameraToastUtil.showToast(this, R.string.u4);
        } else if (status.equals(PTZDirection.ROTATE.getDpValue())) {
            CameraToastUtil.showToast(this, R.string.v4);
        }
    }

    /**
     * Reads each capability from the view model, sets the tool flags and collapses the row. A
     * NoSuchMethodError from a view-model method hides the tools area instead of crashing.
     */
    public final void refreshCapabilities() {
        try {
            infoScroll.setVisibility(View.VISIBLE);
            boolean hasPtzLeftRight = viewModel.supportsPtz();
            boolean hasPtzUpDown = viewModel.supportsZoom();
            hasPtz = hasPtzLeftRight || hasPtzUpDown;
            if (hasPtzLeftRight) {
                // Swipes on the video steer the camera only when PTZ is supported.
                cameraView.supportRenderDirection(directionCallback);
            }
            hasMotionTracking = viewModel.supportsMotionTracking();
            if (hasMotionTracking) {
                viewModel.refreshMotionTracking();
            }
            hasMultipleClarity = viewModel.hasMultipleClarities();
            boolean voiceChangeDisabled = viewModel.isVoiceChangeDisabled();
            talkUnsupported = !voiceChangeDisabled;
            // When voice change is allowed, the current type is loaded and shown on the toolbar
            // icon, and a non-default type is announced.
            if (!voiceChangeDisabled) {
                voiceType = viewModel.getCurrentVoiceType();
                updateVoiceIcon(voiceType);
                if (voiceType != 0) {
                    showUnlockErrorFor(voiceType);
                }
            }
            // Each refresh starts collapsed, so the first four buttons show until the user expands
            // the row.
            expanded = false;
            refreshActions();
            if (!initialized) {
                initialized = true;
                observeSettings();
            }
        } catch (NoSuchMethodError e) {
            L.error(TAG, "Right tools methods not available, impl module may need rebuild", e);
            infoScroll.setVisibility(View.GONE);
        }
    }

}
