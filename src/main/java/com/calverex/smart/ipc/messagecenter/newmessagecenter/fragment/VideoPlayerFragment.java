/*
 * Plays the video attached to a camera message and drives the player's on-screen controls.
 * playMessageVideo picks one of three sources from the message: cloud event files, cloud storage
 * files, or an attached video path. It records that choice in shared fields (playMode,
 * useCloudFiles, cloudVideoFiles, attachVideoPath, attachVideoId, currentMessage), and seek,
 * retry, pause and resume read those fields later. All playback work goes through
 * NewMessageCenterVideoPlayerPresenter, which reports back through the IMessageCenterVideoPlayView
 * callbacks near the end of the class to switch the UI between loading, playing, paused, failed
 * and finished. onCreateView must build the views before the presenter is wired to them, and
 * playMessageVideo does nothing until onViewCreated has set fragmentReady. While video plays,
 * visible controls hide themselves after a delay posted on a main-looper Handler.
 */
package com.calverex.smart.ipc.messagecenter.newmessagecenter.fragment;

import android.Manifest;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSONObject;
import com.calverex.sdk.os.ThingOSDevice;
import com.calverex.smart.android.camera.sdk.bean.CloudStatusBean;
import com.calverex.smart.android.common.utils.NetworkUtil;
import com.calverex.smart.android.common.utils.ThingUtil;
import com.calverex.smart.android.network.Business;
import com.calverex.smart.android.network.http.BusinessResponse;
import com.calverex.smart.api.MicroContext;
import com.calverex.smart.basic.wrapper.utils.RandomStringGenerator;
import com.calverex.smart.camera.base.utils.FamilyManagerUtils;
import com.calverex.smart.camera.camerasdk.thingplayer.callback.IRegistorIOTCListener;
import com.calverex.smart.camera.ipccamerasdk.cloud.IThingCloudCamera;
import com.calverex.smart.camera.ipccamerasdk.msgvideo.IThingCloudVideo;
import com.calverex.smart.camera.ipccamerasdk.msgvideo.MediaProcessOption;
import com.calverex.smart.camera.middleware.widget.AbsVideoViewCallback;
import com.calverex.smart.camera.middleware.widget.ThingCameraView;
import com.calverex.smart.camera.uiview.loading.LoadingImageView;
import com.calverex.smart.camera.uiview.smartquality.SmartImageQualityUiController;
import com.calverex.smart.camera.uiview.smartquality.SmartImageQualityView;
import com.calverex.smart.camera.uiview.smartquality.SmartImageQualityViewAssist;
import com.calverex.smart.camera.uiview.view.CloudProgressView;
import com.calverex.smart.camera.uiview.view.VideoTrialBannerView;
import com.calverex.smart.camera.utils.AppUtils;
import com.calverex.smart.camera.utils.IPCCameraUtils;
import com.calverex.smart.camera.utils.L;
import com.calverex.smart.camera.utils.MediaScannerUtils;
import com.calverex.smart.camera.utils.PermissionUtils;
import com.calverex.smart.camera.utils.RXClickUtils;
import com.calverex.smart.camera.utils.SmartImageQualityRecordHelper;
import com.calverex.smart.ipc.camera.ttt.cameramanager.SmartImageQualityScene;
import com.calverex.smart.ipc.camera.ttt.cameramanager.SmartImageQualityTTTStore;
import com.calverex.smart.ipc.camera.ui.R;
import com.calverex.smart.ipc.messagecenter.bean.CameraMessageBean;
import com.calverex.smart.ipc.messagecenter.newmessagecenter.presenter.NewMessageCenterVideoPlayerPresenter;
import com.calverex.smart.ipc.messagecenter.newmessagecenter.utils.MessageMediaExtractor;
import com.calverex.smart.ipc.messagecenter.newmessagecenter.utils.NmcMediaUtils;
import com.calverex.smart.ipc.messagecenter.newmessagecenter.videoplayer.NewVideoPlayerController;
import com.calverex.smart.ipc.messagecenter.newmessagecenter.view.IMessageCenterVideoPlayView;
import com.calverex.smart.ipc.messagecenter.videoplayer.VideoPlayerController;
import com.calverex.smart.ipc.panel.api.AbsCameraBizService;
import com.calverex.smart.ipc.panel.api.cloud.CameraCloudPanelManager;
import com.calverex.smart.ipc.panel.api.playback.banner.CameraCloudBannerBean;
import com.calverex.smart.sdk.bean.DeviceBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Fragment for playing message center videos.
 * Supports play, pause, seek, speed control, audio mute, and snapshot.
 */
public class VideoPlayerFragment extends Fragment implements IMessageCenterVideoPlayView {

    /**
     * Argument keys written by newInstance and read back in onCreate, so the values survive the
     * fragment being recreated from its arguments.
     */
    private static final String ARG_DEVICE_ID = "deviceId";
    private static final String ARG_SHOW_IMAGE_QUALITY = "showImageQuality";
    private static final String TAG = "VideoPlayerFragment";

    // Play modes
    private static final int PLAY_MODE_ATTACH = 0;
    /**
     * Values stored in playMode; seek, reload, pause and resume pass playMode to the presenter or
     * branch on it. Attach mode is 0, the same as playMode's initial value, so attach behaviour
     * applies until a message is played.
     */
    private static final int PLAY_MODE_CLOUD_STORAGE = 1;
    private static final int PLAY_MODE_CLOUD_EVENT = 2;

    /**
     * Compared with MessageMediaExtractor.getMediaType: for this type updateControlsVisibility
     * hides the speed and mute controls, and getAttachVideoPath accepts it, along with type 100,
     * as having an attached video.
     */
    private static final int MEDIA_TYPE_MJPEG = 104;

    // Layout modes
    private static final int LAYOUT_MODE_NORMAL = 1;
    /**
     * Passed to applyLayoutMode; any value other than the fullscreen one takes the normal-layout
     * branch.
     */
    private static final int LAYOUT_MODE_FULLSCREEN = 2;

    // ==================== UI Components ====================
    private ThingCameraView cameraView;
    private ImageView coverImage;
    private ImageView playPauseButton;
    private ImageView stopButton;
    private ImageView closeButton;
    private View fullscreenButton;
    private ImageButton snapshotButton;
    private ImageButton muteButton;
    private ImageButton retryButton;
    private TextView speedText;
    private LoadingImageView loadingView;
    private CloudProgressView downloadProgressView;
    /**
     * The progress bar view; initPresenter gives it a ProgressControllerCallback so drag events
     * reach handleProgressState.
     */
    private NewVideoPlayerController playerController;
    private View rootView;
    private LinearLayout speedOptionsLayout;
    private View speedContainer;
    private View controlsView;
    private View menuView;
    private SmartImageQualityViewAssist imageQualityAssist;
    private VideoTrialBannerView trialBannerView;
    /**
     * Holds the option TextViews in the order addSpeedOption created them ("1x", "2x", "4x"), so
     * highlightSpeedOption can recolor each one by comparing its text with the chosen label.
     */
    private final List<TextView> speedOptionViews = new ArrayList<>();

    // ==================== Callbacks ====================
    private MediaPlayerFragmentContainer.OnClickEventListener clickEventListener;

    /**
     * Main-looper handler that runs hideControlsTask after a delay; releaseResources sets both
     * fields to null, which is why scheduleAutoHide and cancelAutoHide check them first.
     */
    private Handler uiHandler;
    private Runnable hideControlsTask;

    /**
     * Defaults to true and is replaced by the argument in onCreate; when false, initImageQuality
     * hides the quality view and skips setting up the trial banner.
     */
    private boolean showImageQuality = true;

    // ==================== State ====================
    private String deviceId;
    private NewMessageCenterVideoPlayerPresenter presenter;
    /**
     * Set by each play path; replay on error, the restart in onPlayPauseClick, reloadVideo and
     * showPlayingState all read it back.
     */
    private CameraMessageBean currentMessage;

    // ==================== Playback State ====================
    private String attachVideoPath = "";
    private String attachVideoId = "";
    private String cloudVideoFiles = "";
    /**
     * Cloud event and cloud storage set useCloudFiles to true and attach sets it to false;
     * onSeekComplete uses useCloudFiles to decide which source must be non-empty. onSeekComplete
     * treats progress as milliseconds, since it divides by 1000 to get seconds.
     */
    private int playMode = 0;
    private int duration = 0;
    private int progress = 0;
    private boolean useCloudFiles = false;

    /**
     * videoViewCreated makes createVideoView run once per fragment view and is cleared in
     * onDestroyView; fragmentReady is set in onViewCreated and gates playMessageVideo.
     */
    private boolean videoViewCreated = false;
    private boolean fragmentReady = false;
    private boolean seeking = false;
    /**
     * Time in milliseconds of the last progress bar redraw; updatePlayProgress uses it to skip
     * redraws that come within 200 ms of each other.
     */
    private long lastProgressUpdate = 0;

    /**
     * Stores the speed sent to the player (1, 2 or 7), not the label shown; "4x" is stored as 7.
     * speedIndex is 0, 1 or 2 for the three options.
     */
    private float playbackSpeed = 1.0f;
    private int speedIndex = 0;
    /**
     * speedPanelVisible changes what a screen tap does and stops hideControls from hiding;
     * animating is set by the panel's animation listener.
     */
    private boolean speedPanelVisible = false;
    private boolean animating = false;

    private boolean controlsVisible = false;
    /**
     * Delay in milliseconds before visible controls hide while video is playing.
     */
    private static final long AUTO_HIDE_DELAY = 4000;

    /**
     * The play paths start muted only when autoPlay and !soundEnabled are both true; onMuteClick
     * flips soundEnabled, and refreshPlaybackState reads it to decide the real mute state.
     */
    private boolean autoPlay = false;
    private boolean soundEnabled = true;

    /**
     * updateSpeedVisibility shows the speed container, close and stop buttons only when speedLevel
     * is above 1; in trial mode close and stop stay hidden whatever the level.
     */
    private int speedLevel = 0;
    private boolean trialMode = false;

    // ==================== Factory Method ====================
    public static VideoPlayerFragment newInstance(String deviceId, boolean showImageQuality) {
        // Values go into the arguments bundle instead of fields, so they are restored when the
        // system recreates the fragment.
        VideoPlayerFragment fragment = new VideoPlayerFragment();
        Bundle args = new Bundle();
        args.putString(ARG_DEVICE_ID, deviceId);
        args.putBoolean(ARG_SHOW_IMAGE_QUALITY, showImageQuality);
        fragment.setArguments(args);
        return fragment;
    }

    // ==================== Lifecycle ====================
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments, deviceId stays null and showImageQuality keeps its default of true.
        if (getArguments() != null) {
            deviceId = getArguments().getString(ARG_DEVICE_ID);
            showImageQuality = getArguments().getBoolean(ARG_SHOW_IMAGE_QUALITY, true);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Order matters: initViews must run before initPresenter, which attaches callbacks to
        // cameraView and playerController. bindImageQualityVideo needs both the quality assist
        // made in initViews and the presenter. The auto-hide handler stays null until
        // initAutoHideHandler runs.
        rootView = inflater.inflate(R.layout.E2, container, false);
        initViews();
        initPresenter();
        bindImageQualityVideo();
        bindClickListeners();
        initAutoHideHandler();
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // From here on playMessageVideo accepts requests.
        fragmentReady = true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Playback is stopped before the presenter is destroyed. Clearing videoViewCreated
        // afterwards means the next view this fragment creates builds a fresh video view.
        if (presenter != null) {
            stopVideo();
            presenter.onDestroy();
        }
        releaseResources();
        videoViewCreated = false;
    }

    /**
     * Set when a pause from onPause or pausePlayback stops an active video; onResume uses it once
     * and clears it, so only video that was actually playing is resumed.
     */
    private boolean resumeAfterPause = false;

    @Override
    public void onPause() {
        super.onPause();
        cancelAutoHide();
        // The flag is cleared before the playing check, so a true value left from an earlier pause
        // cannot resume video that was not playing at this pause.
        if (presenter != null) {
            presenter.onPause();
            resumeAfterPause = false;
            if (isPlayingVideo()) {
                presenter.pausePlay(playMode);
                resumeAfterPause = true;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (presenter != null) {
            presenter.onResume();
            // Resumes with the mute state the presenter currently reports, so a mute chosen before
            // the pause is kept.
            if (resumeAfterPause) {
                resumeAfterPause = false;
                boolean muted = !isAudioEnabled();
                presenter.resumePlay(muted, playMode);
            }
        }
    }

    /**
     * Release resources to prevent memory leaks
     */
    private void releaseResources() {
        // Cancels the pending auto-hide, then removeCallbacksAndMessages(null) clears everything
        // else posted to the handler before the handler is dropped.
        cancelAutoHide();

        // Release Handler to prevent memory leaks
        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
            uiHandler = null;
        }
        hideControlsTask = null;

        // Release CloudProgressView
        if (downloadProgressView != null) {
            // The dialog view is destroyed and set to null; showDownloadDialog builds a new one
            // when it is next needed.
            downloadProgressView.onDestroy();
            downloadProgressView = null;
        }

        // Release SmartImageQualityViewAssist
        imageQualityAssist = null;
    }

    /**
     * Handle tap on the video area.
     * If the speed panel is open it is closed first; otherwise the controls visibility is toggled.
     */
    private void onScreenTapped() {
        if (speedPanelVisible) {
            // Close the speed panel first, don't toggle controls
            hideSpeedPanel();
            return;
        }

        if (controlsVisible) {
            // Hide: controls + progress bar
            hideControls();
        } else {
            // Show: controls + progress bar
            showControls();
            // Auto-hide is scheduled only while video plays; when paused, controls shown by a tap
            // stay up until the next tap.
            if (isPlayingVideo()) {
                scheduleAutoHide();
            }
        }
    }

    // ==================== Initialization ====================
    private void initViews() {
        // Each step finds its views in the inflated rootView; initPlayerViews also builds the
        // image quality view, which relies on deviceId read in onCreate.
        initControls();
        initTopViews();
        initPlayerViews();
        initPlayerController();
    }

    private void initPlayerViews() {
        snapshotButton = rootView.findViewById(R.id.ef);
        muteButton = rootView.findViewById(R.id.df);
        speedText = rootView.findViewById(R.id.lf);
        retryButton = rootView.findViewById(R.id.cf);
        fullscreenButton = rootView.findViewById(R.id.bf);
        controlsView = rootView.findViewById(R.id.if__2);

        // Initialize mute state
        updateMuteIcon(true); // Default is not muted
        soundEnabled = true;

        // Initialize speed options
        initSpeedOptions();
        initImageQuality();
    }

    private void initImageQuality() {
        SmartImageQualityView qualityView = rootView.findViewById(R.id.l7);
        // If the quality view is absent or disabled, the method returns early, so
        // imageQualityAssist and trialBannerView both stay null and later code skips them.
        if (qualityView == null) {
            return;
        }

        if (!showImageQuality) {
            qualityView.setVisibility(View.GONE);
            return;
        }
        qualityView.setVisibility(View.VISIBLE);

        SmartImageQualityUiController controller = new SmartImageQualityUiController();
        imageQualityAssist = new SmartImageQualityViewAssist();
        // A null device bean counts as a real device, so the purchase-state fetch below still
        // runs.
        DeviceBean deviceBean = ThingOSDevice.getDeviceBean(deviceId);
        boolean isVirtualDevice = (deviceBean != null && deviceBean.isVirtual());
        imageQualityAssist.attach(qualityView, controller, deviceId, SmartImageQualityScene.IN_MESSAGE, this,
                isVirtualDevice);
        imageQualityAssist.setLinkedOffScenes(SmartImageQualityScene.IN_CLOUD_DATA);
        // The purchase state is fetched asynchronously for real devices only. The result is posted
        // to the UI thread, and the activity and imageQualityAssist are checked again because
        // releaseResources may have cleared the assist by the time the result arrives.
        if (!isVirtualDevice) {
            SmartImageQualityTTTStore tttStore = new SmartImageQualityTTTStore(deviceId,
                    SmartImageQualityScene.IN_MESSAGE);
            tttStore.fetchState(new SmartImageQualityTTTStore.SmartImageQualityStateListener() {
                @Override
                public void onSuccess(
                        @NonNull SmartImageQualityTTTStore.SmartImageQualityState result) {
                    if (getActivity() == null)
                        return;
                    getActivity().runOnUiThread(
                            () -> {
                                if (imageQualityAssist != null) {
                                    imageQualityAssist.updatePurchaseStatus(result.purchased);
                                }
                            });
                }
            });
        }

        // The trial banner is tied to the same device and message scene; its activate button opens
        // the cloud storage purchase page via openCloudStorage.
        trialBannerView = rootView.findViewById(R.id.kf);
        if (trialBannerView != null) {
            trialBannerView.bindTrialCache(deviceId, SmartImageQualityScene.IN_MESSAGE);
            trialBannerView.syncWithToolbar(true);
            trialBannerView.setOnActivateClickListener(devId -> openCloudStorage(devId));
        }
    }

    private void initTopViews() {
        speedContainer = rootView.findViewById(R.id.b2);
        stopButton = rootView.findViewById(R.id.V6);
        closeButton = rootView.findViewById(R.id.M6);
        menuView = rootView.findViewById(R.id.t6);

        // Hide speed layout initially
        setViewVisibility(speedContainer, View.GONE);
    }

    private void initControls() {
        cameraView = rootView.findViewById(R.id.S1);
        coverImage = rootView.findViewById(R.id.B1);
        loadingView = rootView.findViewById(R.id.X0);
        playPauseButton = rootView.findViewById(R.id.s6);

        // Start with play button hidden
        setPlayButtonVisibility(View.GONE);

        // Taps on the camera view go to onScreenTapped, the same handler that
        // viewCallback.videoViewClick uses, so both tap routes behave the same.
        View videoContainer = cameraView;
        if (videoContainer != null) {
            videoContainer.setOnClickListener(this::onPlayerClick);
            videoContainer.setClickable(true);
            videoContainer.setFocusable(true);
        }
    }

    private void initPlayerController() {
        playerController = rootView.findViewById(R.id.hf);
        // The progress bar starts at zero before any message is loaded.
        playerController.setCurrentProgress(0);
    }

    private void initAutoHideHandler() {
        // Posting to the main looper lets hideControls touch views no matter which thread calls
        // scheduleAutoHide.
        uiHandler = new Handler(Looper.getMainLooper());
        hideControlsTask = this::hideControls;
    }

    /**
     * Init speed options dynamically
     */
    private void initSpeedOptions() {
        speedOptionsLayout = rootView.findViewById(R.id.i8);
        if (speedOptionsLayout == null) {
            return;
        }

        // These labels are also the keys selectSpeedOption and highlightSpeedOption match on; "1x"
        // starts highlighted because playbackSpeed starts at 1.
        String[] speeds = {"1x", "2x", "4x"};
        for (String speed : speeds) {
            addSpeedOption(speed, "1x".equals(speed));
        }
    }

    /**
     * Add a single speed option
     */
    private void addSpeedOption(String speed, boolean isSelected) {
        TextView speedOption = new TextView(getContext());
        speedOption.setText(speed);
        // Uses the same two colors as highlightSpeedOption, so an option's selected look is the
        // same whether it was built selected or recolored later.
        speedOption.setTextColor(Color.parseColor(isSelected ? "#FF592A" : "#FFFFFF"));

        // set layout params
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        );
        // getDimension returns pixels, which are cut to int for the margins and padding.
        int margin = (int) getResources().getDimension(R.dimen.e);
        params.setMargins(margin, margin, margin, margin);
        speedOption.setLayoutParams(params);

        // set padding
        int padding = (int) getResources().getDimension(R.dimen.b);
        int paddingVertical = (int) getResources().getDimension(R.dimen.f);
        speedOption.setPadding(padding, paddingVertical, padding, paddingVertical);

        // set text size
        speedOption.setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            getResources().getDimension(R.dimen.i)
        );

        // set gravity center
        speedOption.setGravity(Gravity.CENTER);

        // add click event
        speedOption.setOnClickListener(v -> onSpeedOptionClick(speed, v));

        // Each view is added both to the layout and to speedOptionViews, keeping the two lists in
        // the same order.
        speedOptionsLayout.addView(speedOption);
        speedOptionViews.add(speedOption);
    }

    private void bindImageQualityVideo() {
        // The cloud video is bound only when the quality assist, the presenter and the presenter's
        // cloud video all exist; otherwise the step is skipped.
        if (imageQualityAssist != null && presenter != null) {
            IThingCloudVideo cloudVideo = presenter.getCloudVideo();
            if (cloudVideo != null) {
                imageQualityAssist.bindCloudVideo(cloudVideo);
            }
        }
    }

    private void bindClickListeners() {
        bindClick(playPauseButton, this::onPlayPauseClick);
        bindClick(stopButton, this::onStopClick);
        bindClick(closeButton, this::onCloseClick);
        bindClick(retryButton, this::reloadVideo);
        bindClick(muteButton, this::onMuteClick);
        bindClick(speedText, this::onSpeedClick);
        bindClick(snapshotButton, this::onSnapshotClick);
        bindClick(fullscreenButton, this::onFullscreenClick);
    }

    /**
     * A view that was not found in the layout gets no listener.
     */
    private void bindClick(View view, Runnable action) {
        if (view != null) {
            view.setOnClickListener(v -> action.run());
        }
    }

    // ==================== Presenter ====================
    private void initPresenter() {
        // The presenter is created once per fragment instance and reused if the view is created
        // again.
        if (presenter == null) {
            presenter = new NewMessageCenterVideoPlayerPresenter(getContext(), deviceId, this);
        }

        if (cameraView != null) {
            // viewCallback.onCreated hands the native video view to the presenter once cameraView
            // has created it. The view settings below are applied before createVideoView is ever
            // called.
            cameraView.setViewCallback(viewCallback);
            cameraView.setEapilViewTemple(deviceId, 4);
            cameraView.setEapilViewMode(0);
            cameraView.setEapilRenderType(0);
        }

        if (playerController != null) {
            // Drag events on the progress bar reach handleProgressState through this callback.
            playerController.setMediaControl(new ProgressControllerCallback());
        }

        // The device is bound before it is prepared.
        presenter.bindDevice(deviceId);
        presenter.prepareDevice(deviceId);
    }

    // ==================== Public API - Playback ====================

    /**
     * Play a message video
     *
     * @param messageBean message bean
     * @param startPosition start position
     */
    public void playMessageVideo(CameraMessageBean messageBean, int startPosition) {
        L.debug(TAG, "playVideo - startPosition: " + startPosition
                + ", messageBean: " + (messageBean != null ? messageBean.getId() : "null"));

        // Before onViewCreated, or with a null message, the request is only logged and dropped.
        if (!fragmentReady || messageBean == null) {
            L.warn(TAG, "playVideo - preconditions not met");
            return;
        }

        // A cloud event with a non-empty files string plays as a cloud event. Any other message
        // with a non-empty files string plays as cloud storage, and an empty files string falls
        // back to the attached video, even for a cloud event. For example, a non-event message
        // with files "x" takes the storage path.
        boolean isCloudEvent = NmcMediaUtils.isCloudEventVideo(messageBean);

        if (isCloudEvent && !TextUtils.isEmpty(messageBean.getCloudVideoFiles())) {
            playVideoFromCloud(messageBean, messageBean.getCloudVideoFiles(), startPosition);
        } else {
            String storageFiles = messageBean.getCloudVideoFiles();
            if (!TextUtils.isEmpty(storageFiles)) {
                playVideoFromStorage(messageBean, storageFiles, startPosition);
            } else {
                playAttachVideo(messageBean, startPosition);
            }
        }
    }

    public void replayMessage(CameraMessageBean messageBean) {
        if (playerController != null) {
            // The seek bar is hidden during a replay and shown again by showPlayingState once
            // playback reports PLAY or RESUME.
            SeekBar seekBar = playerController.findViewById(R.id.C8);
            seekBar.setVisibility(View.INVISIBLE);
        }
        // Use playMessageVideo to start from initial position
        playMessageVideo(messageBean, 0);
    }

    /**
     * Stop video playback
     */
    public void stopVideo() {
        // A stop is sent only when video is playing and the network is available; otherwise
        // nothing is sent to the presenter.
        if (isPlayingVideo() && NetworkUtil.networkAvailable(getContext())) {
            L.info(TAG, "stopVideo");
            if (presenter != null) {
                presenter.stopPlay(playMode);
            }
        }
    }

    /**
     * Cancel download operation
     */
    private void cancelDownload() {
        if (presenter != null) {
            presenter.cancelDownload();
        }
    }

    // ==================== Public API - State ====================
    public boolean isProgressSliding() {
        // True while the user is dragging the progress bar.
        return playerController != null && playerController.isSliding();
    }

    public boolean isAudioEnabled() {
        // Reports audio as enabled when there is no presenter yet.
        return presenter == null || !presenter.isMuted();
    }

    public boolean isPlayingVideo() {
        return presenter != null && presenter.isPlaying();
    }

    // ==================== Internal - Tracking ====================

    private void onSeekStart() {
        // Auto-hide is cancelled so controls do not disappear mid-drag; the speed container and
        // bottom controls are hidden while the progress bar stays visible.
        cancelAutoHide();
        setViewVisibility(speedContainer, View.GONE);
        setViewVisibility(controlsView, View.GONE);
        setViewVisibility(playerController, View.VISIBLE);
    }

    private void onSeekComplete(int newProgress) {
        // With no source for the current mode, the seek is dropped and progress keeps its old
        // value.
        if (!useCloudFiles && TextUtils.isEmpty(attachVideoPath)) return;
        if (useCloudFiles && TextUtils.isEmpty(cloudVideoFiles)) return;

        // Clamps to the bar's maximum when the maximum is known: with max 30000 and a drag to
        // 31000, progress becomes 30000. A max of 0 turns clamping off.
        int max = playerController != null ? playerController.getProgressMax() : 0;
        if (max > 0 && newProgress > max) {
            newProgress = max;
        }

        progress = newProgress;
        // The play button stays disabled until showPlayingState enables it again after the stream
        // restarts.
        setPlayButtonEnabled(false);

        if (playerController != null) {
            playerController.setCurrentProgress(progress);
        }

        setViewVisibility(controlsView, View.VISIBLE);
        setViewVisibility(playerController, View.VISIBLE);

        boolean muted = !isAudioEnabled();
        // Milliseconds become whole seconds, for example 12750 gives 12.
        int seekSeconds = progress / 1000;

        // A cloud event reloads from the seek point. Cloud storage first restarts the stream when
        // it is neither playing nor ended. Attach mode sends the path and id together.
        if (playMode == PLAY_MODE_CLOUD_EVENT) {
            presenter.playCloudEventVideo(cloudVideoFiles, seekSeconds, muted);
        } else if (useCloudFiles) {
            if (playMode == PLAY_MODE_CLOUD_STORAGE && !isPlayingVideo()
                    && !presenter.isPlayEnded()) {
                presenter.restartStream(playMode);
            }
            presenter.playCloudStorageVideo(cloudVideoFiles, seekSeconds, muted);
        } else {
            presenter.playAttachVideo(attachVideoPath, seekSeconds, attachVideoId, muted);
        }
    }

    private void playVideoFromCloud(CameraMessageBean messageBean, String cloudFiles, int startPosition) {
        // Mode and source fields are set before anything else, because later seeks and reloads
        // read them to rebuild the same request.
        playMode = PLAY_MODE_CLOUD_EVENT;
        useCloudFiles = true;
        cloudVideoFiles = cloudFiles;
        currentMessage = messageBean;

        // Speed and mute are shown or hidden by media type before the loading state is shown.
        updateControlsVisibility(messageBean);

        showLoading();
        // The root and camera views are made visible before createVideoView, so the native view is
        // created inside a visible container.
        setViewVisibility(rootView, View.VISIBLE);
        setViewVisibility(cameraView, View.VISIBLE);
        createVideoView();

        if (playerController != null) {
            playerController.setCurrentProgress(startPosition);
        }
        progress = startPosition;
        seeking = false;

        // Playback starts muted only when autoPlay is on and sound is disabled.
        boolean muted = autoPlay && !soundEnabled;
        presenter.playCloudEventVideo(cloudFiles, startPosition, muted);
    }

    private void playVideoFromStorage(CameraMessageBean messageBean, String storageFiles, int startPosition) {
        playMode = PLAY_MODE_CLOUD_STORAGE;
        useCloudFiles = true;
        cloudVideoFiles = storageFiles;
        currentMessage = messageBean;

        updateControlsVisibility(messageBean);

        showLoading();
        setViewVisibility(rootView, View.VISIBLE);
        setViewVisibility(cameraView, View.VISIBLE);
        createVideoView();

        if (playerController != null) {
            playerController.setCurrentProgress(startPosition);
        }
        progress = startPosition;
        seeking = false;

        boolean muted = autoPlay && !soundEnabled;
        presenter.playCloudStorageVideo(storageFiles, startPosition, muted);
    }

    private void playAttachVideo(CameraMessageBean messageBean, int startPosition) {
        playMode = PLAY_MODE_ATTACH;
        useCloudFiles = false;
        cloudVideoFiles = "";
        currentMessage = messageBean;

        updateControlsVisibility(messageBean);

        // Fills attachVideoPath and attachVideoId, using empty strings when the message has no
        // usable attachment; the presenter call below reads both.
        parseAttachVideoInfo(messageBean);

        showLoading();

        createVideoView();

        if (playerController != null) {
            playerController.setCurrentProgress(startPosition);
        }
        progress = startPosition;
        seeking = false;

        boolean muted = autoPlay && !soundEnabled;
        presenter.playAttachVideo(attachVideoPath, startPosition, attachVideoId, muted);
    }

    /**
     * Create the video view once, using the presenter's SDK provider
     */
    private void createVideoView() {
        // The video view is created at most once per fragment view. A sdkProvider of 2 is used
        // only if the presenter is missing.
        if (cameraView != null && !videoViewCreated) {
            setViewVisibility(rootView, View.VISIBLE);
            // The presenter's own SDK provider is used when it exists.
            int sdkProvider = presenter != null ? presenter.getSdkProvider() : 2;
            cameraView.createVideoView(sdkProvider);
            videoViewCreated = true;
        }
    }

    // ==================== Internal - Helpers ====================

    private String getAttachVideoPath(CameraMessageBean messageBean) {
        // Returns the first attached video only for media type 100 or MJPEG, and only when the
        // array has at least one entry; otherwise null.
        if (messageBean == null) return null;
        int mediaType = MessageMediaExtractor.getMediaType(messageBean);
        if ((mediaType == 100
                || mediaType == MEDIA_TYPE_MJPEG)
                && messageBean.getAttachVideos() != null
                && messageBean.getAttachVideos().length > 0) {
            return messageBean.getAttachVideos()[0];
        }
        return null;
    }

    @Nullable
    private MediaProcessOption buildMediaProcessOption(@Nullable CameraMessageBean messageBean) {
        // Builds a processing option from the message's extend params and returns null unless at
        // least one field was set. Width and height count only when positive, while rotation
        // counts for any integer, 0 included. For example {"targetWidth":"640","rotation":90}
        // gives width 640, rotation 90 and leaves height at its default.
        if (messageBean == null) {
            return null;
        }
        Map<String, Object> params = messageBean.getExtendParams();
        if (params == null || params.isEmpty()) {
            return null;
        }
        MediaProcessOption option = new MediaProcessOption();
        boolean hasParam = false;
        Integer targetWidth = parseInteger(params.get("targetWidth"));
        if (targetWidth != null && targetWidth > 0) {
            option.targetWidth = targetWidth;
            hasParam = true;
        }
        Integer targetHeight = parseInteger(params.get("targetHeight"));
        if (targetHeight != null && targetHeight > 0) {
            option.targetHeight = targetHeight;
            hasParam = true;
        }
        Integer rotation = parseInteger(params.get("rotation"));
        if (rotation != null) {
            option.rotation = rotation;
            hasParam = true;
        }
        Boolean useFirst = parseBoolean(params.get("useFirstVideoResolution"));
        if (useFirst != null) {
            option.useFirstVideoResolution = useFirst;
            hasParam = true;
        }
        return hasParam ? option : null;
    }

    /**
     * Look up the thumbnail name in the message's extend params
     */
    @Nullable
    private String getThumbnailName(@Nullable CameraMessageBean messageBean) {
        // Keys are tried in the listed order and the first non-empty String wins; values of other
        // types are skipped.
        if (messageBean == null) {
            return null;
        }
        Map<String, Object> params = messageBean.getExtendParams();
        if (params == null) {
            return null;
        }
        String[] keys = {"thumbnailName", "thumbName", "thumbnail", "thumbFileName"};
        for (String key : keys) {
            Object value = params.get(key);
            if (value instanceof String) {
                String name = (String) value;
                if (!TextUtils.isEmpty(name)) {
                    return name;
                }
            }
        }
        return null;
    }

    @Nullable
    private Integer parseInteger(@Nullable Object value) {
        // Numbers are cut with intValue, so 12.9 gives 12. Strings must be whole integers: "12.5"
        // or "abc" give null. Any other type also gives null.
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        if (value instanceof String) {
            try {
                return Integer.parseInt((String) value);
            } catch (NumberFormatException ignored) {
                return null;
            }
        }
        return null;
    }

    @Nullable
    private Boolean parseBoolean(@Nullable Object value) {
        // A non-zero number is true. Strings accept "true"/"false" in any case or "1"/"0";
        // anything else, such as "yes", gives null so the caller leaves the option unset.
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof Number) {
            return ((Number) value).intValue() != 0;
        }
        if (value instanceof String) {
            String text = (String) value;
            if ("true".equalsIgnoreCase(text) || "1".equals(text)) {
                return Boolean.TRUE;
            }
            if ("false".equalsIgnoreCase(text) || "0".equals(text)) {
                return Boolean.FALSE;
            }
        }
        return null;
    }

    private void parseAttachVideoInfo(CameraMessageBean messageBean) {
        String attachVideo = getAttachVideoPath(messageBean);
        if (attachVideo == null) {
            attachVideoPath = "";
            attachVideoId = "";
            return;
        }

        // Splits at the last '@': "a@b@c" gives path "a@b" and id "c", and "clip@" gives path
        // "clip" with an empty id.
        if (attachVideo.contains("@")) {
            int atIndex = attachVideo.lastIndexOf('@');
            attachVideoPath = attachVideo.substring(0, atIndex);
            attachVideoId = attachVideo.substring(atIndex + 1);
        } else {
            attachVideoPath = attachVideo;
            attachVideoId = "";
        }
    }

    // ==================== Internal - UI Updates ====================

    private void showLoading() {
        // Hiding the play button also makes menuView visible, because setPlayButtonVisibility
        // keeps the two opposite.
        setPlayButtonVisibility(View.GONE);
        // snapshot, mute, retry are disabled while loading
        setControlsEnabled(false);
        if (loadingView != null) {
            // Puts the loading view in its loading state with a text; hideLoading switches it to a
            // different state and hides it.
            loadingView.setState(1, getString(R.string.Da));
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    private void hideLoading() {
        if (loadingView != null) {
            loadingView.setState(2, null);
            loadingView.setVisibility(View.GONE);
        }
    }

    private void showControls() {
        // The flag is set first. The speed container is not forced visible: updateSpeedVisibility
        // decides it from speedLevel and trialMode.
        controlsVisible = true;
        updateSpeedVisibility();  // Controlled by speed layer
        setViewVisibility(controlsView, View.VISIBLE);
        setViewVisibility(playerController, View.VISIBLE);
        // Trial banner follows the toolbar visibility
        if (trialBannerView != null) {
            trialBannerView.syncWithToolbar(true);
        }
    }

    private void hideControls() {
        // While the speed panel is open, hiding is put off by scheduling another attempt;
        // scheduleAutoHide only posts when video plays and controls are visible.
        if (speedPanelVisible) {
            scheduleAutoHide();
            return;
        }

        controlsVisible = false;
        setViewVisibility(speedContainer, View.GONE);
        setViewVisibility(controlsView, View.GONE);
        setViewVisibility(playerController, View.GONE);
        // Trial banner follows the toolbar visibility
        if (trialBannerView != null) {
            trialBannerView.syncWithToolbar(false);
        }
        hideSpeedPanel();
        cancelAutoHide();
    }

    private void scheduleAutoHide() {
        // Cancelling first keeps at most one hide task pending, so each call restarts the full
        // delay.
        cancelAutoHide();
        if (isPlayingVideo() && controlsVisible && uiHandler != null) {
            uiHandler.postDelayed(hideControlsTask, AUTO_HIDE_DELAY);
        }
    }

    private void cancelAutoHide() {
        if (uiHandler != null && hideControlsTask != null) {
            uiHandler.removeCallbacks(hideControlsTask);
        }
    }

    private void showPlayingState() {
        // Clears seeking, enables the play button and shows the pause icon. It then enables the
        // buttons and calls onSpeedChanged so the mute button and real audio match the speed.
        // applyPlaybackSpeed resends the chosen speed, because selectSpeedOption applies it right
        // away only while video plays.
        seeking = false;
        setPlayButtonEnabled(true);
        setPlayButtonVisibility(View.VISIBLE);
        setImageResourceId(playPauseButton, R.drawable.z);
        hideLoading();
        setViewVisibility(coverImage, View.GONE);
        updateControlsVisibility(currentMessage);
        // After the video is played, directly enable module buttons.
        setControlsEnabled(true);
        onSpeedChanged(playbackSpeed);
        showControls();
        scheduleAutoHide();
        applyPlaybackSpeed(playbackSpeed);
        // show the seek bar
        if (playerController != null) {
            SeekBar seekBar = playerController.findViewById(R.id.C8);
            seekBar.setVisibility(View.VISIBLE);
        }
    }

    private void showPausedState() {
        // Shows the play icon and the cover image, and cancels auto-hide so controls stay up while
        // paused.
        setImageResourceId(playPauseButton, R.drawable.A);
        setViewVisibility(coverImage, View.VISIBLE);
        cancelAutoHide();
    }

    /**
     * The play button and menuView are always set opposite: when one is visible the other is gone.
     */
    private void setPlayButtonVisibility(int visibility) {
        if (playPauseButton != null) {
            playPauseButton.setVisibility(visibility);
        }
        if (menuView != null) {
            menuView.setVisibility(visibility == View.VISIBLE ? View.GONE : View.VISIBLE);
        }
    }

    private void setPlayButtonEnabled(boolean enabled) {
        if (playPauseButton != null) {
            playPauseButton.setEnabled(enabled);
        }
    }

    /**
     * A disabled button is drawn at 0.3 alpha so it looks inactive; enabling restores full
     * opacity.
     */
    private void setSnapshotButtonEnabled(boolean enabled) {
        if (snapshotButton != null) {
            snapshotButton.setEnabled(enabled);
            if (!enabled) {
                snapshotButton.setAlpha(0.3f);
            } else {
                snapshotButton.setAlpha(1f);
            }
        }
    }

    private void setMuteButtonEnabled(boolean enabled) {
        if (muteButton != null) {
            muteButton.setEnabled(enabled);
            if (!enabled) {
                muteButton.setAlpha(0.3f);
            } else {
                muteButton.setAlpha(1f);
            }
        }
    }

    private void setRetryButtonEnabled(boolean enabled) {
        if (retryButton != null) {
            retryButton.setEnabled(enabled);
            if (!enabled) {
                retryButton.setAlpha(0.3f);
            } else {
                retryButton.setAlpha(1f);
            }
        }
    }

    /**
     * Set control enabled
     * When video loading starts, snapshot, mute, retry buttons are disabled.
     * After video loading completes, they are restored.
     */
    private void setControlsEnabled(boolean enabled) {
        // snapshot, mute, retry buttons
        setSnapshotButtonEnabled(enabled);
        setMuteButtonEnabled(enabled);
        setRetryButtonEnabled(enabled);
    }

    private boolean isImageQualityRecording() {
        // Chooses which snapshot call onSnapshotClick makes.
        return SmartImageQualityRecordHelper.isRecording(deviceId);
    }

    /**
     * Update control visibility based on media type
     * Speed and mute controls are hidden for MJPEG streams
     */
    private void updateControlsVisibility(CameraMessageBean messageBean) {
        // With no message yet, speed and mute stay visible by default.
        if (messageBean == null) {
            // Before message is bound, keep controls visible by default
            setViewVisibility(speedText, View.VISIBLE);
            setViewVisibility(muteButton, View.VISIBLE);
            return;
        }

        int mediaType = MessageMediaExtractor.getMediaType(messageBean);
        boolean isMJPEG = (mediaType == MEDIA_TYPE_MJPEG);

        // Hide speed and mute controls for MJPEG
        int visibility = isMJPEG ? View.GONE : View.VISIBLE;
        setViewVisibility(speedText, visibility);
        setViewVisibility(muteButton, visibility);

        L.debug(TAG, "updateControlsVisibilityForMediaType - mediaType: " + mediaType
                + ", isMJPEG: " + isMJPEG + ", visibility: " + visibility);
    }

    private void updateMuteIcon(boolean soundOn) {
        if (muteButton != null) {
            // Chooses the sound-on or sound-off drawable; it changes only the icon, not the audio.
            muteButton.setImageResource(soundOn ? R.drawable.m0 : R.drawable.o0);
        }
    }

    private void refreshPlaybackState() {
        if (presenter == null) {
            return;
        }
        // Mutes only when sound is disabled and speed is 1x; any other speed forces audio on and
        // the sound-on icon. For example, soundEnabled false at 2x unmutes and shows sound-on, and
        // returning to 1x mutes again.
        boolean audioOff = !soundEnabled;
        boolean normalSpeed = playbackSpeed == 1f;
        boolean shouldMute = audioOff && normalSpeed;

        boolean showSoundOnIcon = !normalSpeed || soundEnabled;
        boolean muted = presenter.isMuted();

        // Mute and unmute are sent only when the presenter's state differs, which avoids repeated
        // calls.
        if (shouldMute) {
            if (!muted) {
                presenter.mute();
            }
        } else if (muted) {
            presenter.unmute();
        }

        updateMuteIcon(showSoundOnIcon);
    }

    private void notifyPlaybackControl(boolean isPlaying) {
        // The listener is optional; without one, play state changes are not reported.
        if (clickEventListener != null) {
            clickEventListener.onPlaybackStateChanged(isPlaying);
        }
    }

    private void updateProgressText(int currentPositionMs) {
        if (playerController != null) {
            playerController.setPlayProgressTxt(currentPositionMs);
        }
    }

    // ==================== Internal - Playback Actions ====================

    public void pausePlayback() {
        // Pauses only when presenter.onPause still leaves video playing. resumeAfterPause is set
        // so the next onResume continues; auto-hide is cancelled later by showPausedState when
        // PAUSE is reported.
        if (presenter != null) {
            presenter.onPause();
            if (isPlayingVideo()) {
                presenter.pausePlay(playMode);
                resumeAfterPause = true;
            }
        }
    }

    private void updateSpeedVisibility() {
        // A speed level of 2 or more shows the speed container.
        boolean show = speedLevel > 1;
        setViewVisibility(speedContainer, show ? View.VISIBLE : View.GONE);

        if (trialMode) {
            setViewVisibility(closeButton, View.GONE);
            setViewVisibility(stopButton, View.GONE);
        } else {
            setViewVisibility(closeButton, show ? View.VISIBLE : View.GONE);
            setViewVisibility(stopButton, show ? View.VISIBLE : View.GONE);
        }
    }

    public void setSpeedLevel(int level) {
        // The new level takes effect right away.
        this.speedLevel = level;
        updateSpeedVisibility();
    }

    public void setTrialMode(boolean trialMode) {
        // The new mode takes effect right away.
        this.trialMode = trialMode;
        updateSpeedVisibility();
    }

    // ==================== Internal - Utils ====================

    private void setViewVisibility(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    private void setImageResourceId(ImageView imageView, int resourceId) {
        if (imageView != null) {
            imageView.setImageResource(resourceId);
        }
    }

    // ==================== Play Control ====================

    private void reloadVideo() {
        // The retry button downloads the current source instead of replaying it; storage for the
        // device is prepared first. A mode whose source string is empty sends nothing.
        if (presenter == null) return;

        IPCCameraUtils.prepareStorage(deviceId);

        if (playMode == PLAY_MODE_CLOUD_EVENT
                && !TextUtils.isEmpty(cloudVideoFiles)) {
            presenter.downloadCloudEventVideo(cloudVideoFiles);
        } else if (playMode == PLAY_MODE_ATTACH
                && !TextUtils.isEmpty(attachVideoPath)) {
            // The attach id is normalised to an empty string before the download call.
            String attachId = TextUtils.isEmpty(attachVideoId) ? "" : attachVideoId;
            presenter.downloadAttachVideo(attachVideoPath, attachId);
        } else if (playMode == PLAY_MODE_CLOUD_STORAGE
                && !TextUtils.isEmpty(cloudVideoFiles)) {
            // Cloud storage downloads also pass processing options and a thumbnail name taken from
            // the current message's extend params; either may be null.
            MediaProcessOption option = buildMediaProcessOption(currentMessage);
            String thumbName = getThumbnailName(currentMessage);
            presenter.downloadCloudStorageVideo(cloudVideoFiles, thumbName, option);
        }
    }

    private void onPlayPauseClick() {
        if (presenter == null) return;

        // A playing video is paused. An ended or stopped video restarts from 0 through
        // playMessageVideo, which needs currentMessage and fragmentReady. Otherwise playback
        // resumes with the current mute state.
        if (isPlayingVideo()) {
            pausePlayback();
        } else {
            // If the video has ended, restart from the beginning.
            if (presenter.isPlayEnded() || presenter.isPlayStopped()) {
                L.debug(TAG, "Video playback ended, restarting from beginning");
                playMessageVideo(currentMessage, 0);
            } else {
                // Otherwise, continue playback.
                if (presenter != null) {
                    boolean muted = !isAudioEnabled();
                    presenter.resumePlay(muted, playMode);
                }
            }
        }
    }

    private void onStopClick() {
        // Reports not-playing before stopping, then asks the listener to go back.
        notifyPlaybackControl(false);
        stopVideo();
        if (clickEventListener != null) {
            clickEventListener.onBackPressed();
        }
    }

    private void onCloseClick() {
        // Same as stop, but finishes by reporting a player click to the listener.
        notifyPlaybackControl(false);
        stopVideo();
        if (clickEventListener != null) {
            clickEventListener.onPlayerClick();
        }
    }

    // ==================== Mute Control ====================

    private void onMuteClick() {
        if (presenter == null) return;

        // Ignored away from 1x, because refreshPlaybackState forces sound on at other speeds.
        if (playbackSpeed != 1.0f) {
            L.debug(TAG, "onMuteClick: Speed is not 1x, operation ignored.");
            return;
        }

        soundEnabled = !soundEnabled;
        updateMuteIcon(soundEnabled);

        // When not playing, only the flag and icon change; refreshPlaybackState, run from
        // showPlayingState, applies the choice once playback starts.
        if (isPlayingVideo()) {
            if (soundEnabled) {
                // Unmute is sent only if the presenter is muted; mute is sent every time.
                if (presenter.isMuted()) {
                    presenter.unmute();
                }
            } else {
                presenter.mute();
            }
        }
    }

    // ==================== Speed Control ====================

    private void onSpeedClick() {
        if (speedPanelVisible) {
            hideSpeedPanel();
        } else {
            showSpeedPanel();
        }
    }

    private void showSpeedPanel() {
        if (speedOptionsLayout == null || speedPanelVisible) return;
        // Auto-hide is cancelled so controls stay while the user picks a speed.
        cancelAutoHide();

        // Maps the stored speed back to its label: 7 gives "4x", 2 gives "2x", anything else "1x".
        String selected = "1x";
        if (playbackSpeed == 7.0f) {
            selected = "4x";
        } else if (playbackSpeed == 2.0f) {
            selected = "2x";
        }

        highlightSpeedOption(selected);
        animateSpeedPanel(R.anim.k, View.VISIBLE);
        speedPanelVisible = true;
    }

    private void hideSpeedPanel() {
        if (speedOptionsLayout == null || !speedPanelVisible) return;

        animateSpeedPanel(R.anim.l, View.GONE);
        speedPanelVisible = false;

        // After the panel closes, auto-hide resumes only when video plays and controls are
        // visible.
        if (isPlayingVideo() && controlsVisible) {
            scheduleAutoHide();
        } else {
            cancelAutoHide();
        }
    }

    private void animateSpeedPanel(int animRes, int targetVisibility) {
        if (speedOptionsLayout == null || getContext() == null) return;

        // Any running animation is cleared so a quick open-then-close starts from a clean state.
        speedOptionsLayout.clearAnimation();
        animating = false;

        // Entering: the panel is made visible and brought to front before animating so the
        // animation can be seen. Leaving: it is set GONE only when the animation ends.
        if (targetVisibility == View.VISIBLE) {
            speedOptionsLayout.setVisibility(View.VISIBLE);
            speedOptionsLayout.bringToFront();
        }

        Animation animation = AnimationUtils.loadAnimation(getContext(), animRes);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                animating = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                animating = false;
                if (targetVisibility != View.VISIBLE) {
                    speedOptionsLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        speedOptionsLayout.startAnimation(animation);
    }

    private void highlightSpeedOption(String selectedSpeed) {
        for (TextView option : speedOptionViews) {
            // Colors each option by matching its text against the chosen label.
            String speedText = option.getText().toString();
            boolean isSelected = speedText.equals(selectedSpeed);
            option.setTextColor(Color.parseColor(isSelected ? "#FF592A" : "#FFFFFF"));
        }
    }

    private void onSpeedOptionClick(String speedText, View view) {
        selectSpeedOption(speedText);
    }

    private void selectSpeedOption(String speedText) {
        float actualSpeed;
        float displaySpeed;

        // "2x" maps to speed 2 and label 2. "4x" stores 7 but shows 4. Any other text falls back
        // to 1.
        if ("2x".equals(speedText)) {
            speedIndex = 1;
            actualSpeed = 2.0f;
            displaySpeed = 2.0f;
        } else if ("4x".equals(speedText)) {
            speedIndex = 2;
            actualSpeed = 7.0f;
            displaySpeed = 4.0f;
        } else {
            speedIndex = 0;
            actualSpeed = 1.0f;
            displaySpeed = 1.0f;
        }

        playbackSpeed = actualSpeed;
        if (imageQualityAssist != null) {
            // The quality assist is told the speed is blocked whenever it is not 1x.
            imageQualityAssist.onPlaybackSpeedBlockedChanged(actualSpeed != 1.0f);
        }

        // Applied right away only while video plays; otherwise showPlayingState applies it when
        // playback starts.
        if (isPlayingVideo()) {
            applyPlaybackSpeed(playbackSpeed);
        }

        setSpeedText(displaySpeed);
        highlightSpeedOption(speedText);
        // Gets the display speed, but only whether it equals 1 matters, so "4x" behaves the same
        // as its stored 7.
        onSpeedChanged(displaySpeed);

        hideSpeedPanel();
    }

    private void onSpeedChanged(float speed) {
        if (presenter == null) return;

        // Mute toggling is only available at 1x
        setMuteButtonEnabled(speed == 1.0f);
        refreshPlaybackState();
    }

    private void setSpeedText(float speedValue) {
        if (speedText != null) {
            // Formats with no decimals in a fixed locale: 4.0 becomes "4x".
            speedText.setText(String.format(Locale.US, "%.0fx", speedValue));
        }
    }

    private void applyPlaybackSpeed(float speed) {
        if (presenter == null) return;

        // Converts the stored speed to the value the presenter takes: 1 gives 1, 2 gives 3, 7
        // gives 7; any other speed is logged and sent as 1.
        int speedValue;
        if (speed == 1.0f) {
            speedValue = 1;
        } else if (speed == 2.0f) {
            speedValue = 3;
        } else if (speed == 7.0f) {
            speedValue = 7;
        } else {
            L.warn(TAG, "applyPlaybackSpeed - unsupported speed: " + speed + ", using 1x");
            speedValue = 1;
        }

        L.debug(TAG, "applyPlaybackSpeed - actualSpeed: " + speed + ", speedValue: " + speedValue);

        // The value is sent only while playing; otherwise it is only logged.
        if (presenter.isPlaying()) {
            presenter.setPlaySpeed(speedValue);
        } else {
            L.debug(TAG, "applyPlaybackSpeed - video not playing, speed will be applied on next play");
        }
    }

    // ==================== Snapshot Control ====================

    private void onSnapshotClick() {
        if (presenter == null) return;

        // Without storage permission, a request is made and this tap takes no snapshot.
        if (!hasStoragePermission()) {
            requestStoragePermission();
            return;
        }

        // With scoped storage a shared default path is used; otherwise a per-device path.
        String savePath = getSnapshotPath();

        // While image quality recording is on for the device, the snapshot goes through the
        // image-quality variant; both calls pass 0 and the same path.
        if (isImageQualityRecording()) {
            presenter.snapshotWithImageQuality(0, savePath);
        } else {
            presenter.snapshot(0, savePath);
        }
    }

    private boolean hasStoragePermission() {
        return PermissionUtils.requestPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE, 10);
    }

    private void requestStoragePermission() {
        requestPermissions(
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                1001
        );
    }

    private String getSnapshotPath() {
        if (MediaScannerUtils.isScopedStorage()) {
            return IPCCameraUtils.defaultSnapshotPath;
        } else {
            return IPCCameraUtils.getDeviceSnapshotPath(deviceId);
        }
    }

    // ==================== Cloud Storage ====================

    private void openCloudStorage(String devId) {
        // The camera service is looked up by class name; if it is not registered, nothing happens.
        AbsCameraBizService service =
                (AbsCameraBizService) MicroContext.findServiceByName(AbsCameraBizService.class.getName());
        if (service == null) {
            return;
        }
        IThingCloudCamera cloudCamera = service.createCloudCameraInside(devId);
        // Each call sends a new random request id, the current home id as a string, and the app
        // language.
        String requestId = RandomStringGenerator.generate();
        cloudCamera.getCloudStorageUrlConfig(true, "" + FamilyManagerUtils.getCurrentHomeId(), devId, requestId,
                ThingUtil.getLang(AppUtils.getAppContext()), new Business.ResultListener<JSONObject>() {
                    @Override
                    public void onFailure(BusinessResponse response, JSONObject result, String apiName) {
                        L.error(TAG, "getCloudStorageUrlConfig failed: "
                                + (response != null ? response.getErrorCode() : ""));
                    }

                    @Override
                    public void onSuccess(BusinessResponse response, JSONObject result, String apiName) {
                        // On success the returned configuration is passed to the web container
                        // from the current activity; failures are only logged with the error code.
                        CameraCloudPanelManager.getInstance()
                                .jumpToCloudWebContainer(getActivity(), result, null);
                    }
                });
    }

    // ==================== Fullscreen Control ====================

    private void onFullscreenClick() {
        // The fullscreen button hides itself, the listener gets the click with that button as the
        // view, and the fullscreen layout is applied here.
        setViewVisibility(fullscreenButton, View.GONE);
        if (clickEventListener != null) {
            clickEventListener.onViewClick(fullscreenButton);
        }
        applyLayoutMode(LAYOUT_MODE_FULLSCREEN);
    }

    // ==================== Layout Mode Handler ====================

    private void applyLayoutMode(int modeFlag) {
        if (rootView == null) return;

        // The message list and container are found in rootView each time; the bottom controls and
        // progress bar come from fields.
        View messageList = rootView.findViewById(R.id.af);
        View bottomView = controlsView;
        View progressView = playerController;
        View container = rootView.findViewById(R.id.G);

        if (modeFlag == LAYOUT_MODE_FULLSCREEN) {
            setViewVisibility(messageList, View.GONE);

            if (bottomView != null) {
                ViewGroup.LayoutParams bottomParams = bottomView.getLayoutParams();
                // The height of 90 and margins of 12 are raw pixels, because LayoutParams take
                // pixel values.
                bottomParams.height = 90;
                if (bottomParams instanceof ViewGroup.MarginLayoutParams) {
                    ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) bottomParams;
                    marginParams.setMargins(
                            marginParams.leftMargin,
                            12,
                            marginParams.rightMargin,
                            12
                    );
                }
                bottomView.setLayoutParams(bottomParams);
            }

            if (progressView != null) {
                // These casts need the progress bar and container to sit in a RelativeLayout.
                // Fullscreen places the progress bar above the container and pins the container to
                // the bottom.
                RelativeLayout.LayoutParams progressParams =
                        (RelativeLayout.LayoutParams) progressView.getLayoutParams();
                progressParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                progressParams.addRule(RelativeLayout.ABOVE, R.id.G);
                progressView.setLayoutParams(progressParams);
            }

            if (container != null) {
                RelativeLayout.LayoutParams containerParams =
                        (RelativeLayout.LayoutParams) container.getLayoutParams();
                containerParams.removeRule(RelativeLayout.ABOVE);
                containerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                container.setLayoutParams(containerParams);
            }

        } else {
            setViewVisibility(messageList, View.VISIBLE);

            // Normal mode undoes fullscreen: bottom controls wrap their content, the progress bar
            // is pinned to the bottom, and the container sits above the progress bar.
            if (bottomView != null) {
                ViewGroup.LayoutParams bottomParams = bottomView.getLayoutParams();
                bottomParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                bottomView.setLayoutParams(bottomParams);
            }

            if (progressView != null) {
                RelativeLayout.LayoutParams progressParams =
                        (RelativeLayout.LayoutParams) progressView.getLayoutParams();
                progressParams.removeRule(RelativeLayout.ABOVE);
                progressParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                progressView.setLayoutParams(progressParams);
            }

            if (container != null) {
                RelativeLayout.LayoutParams containerParams =
                        (RelativeLayout.LayoutParams) container.getLayoutParams();
                containerParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                containerParams.addRule(RelativeLayout.ABOVE, R.id.hf);
                container.setLayoutParams(containerParams);
            }
        }
    }

    // ==================== Click Events ====================

    private void onPlayerClick(View view) {
        onScreenTapped();
    }

    /**
     * Restores the normal layout when the toolbar is hidden.
     */
    public void onToolbarVisibilityChanged(boolean visible) {
        // Only a hidden toolbar triggers the normal layout; a visible one changes nothing.
        if (!visible) {
            applyLayoutMode(LAYOUT_MODE_NORMAL);
        }
    }

    public boolean onPlayerTouch(View v, MotionEvent event) {
        // Touches go to the progress controller; false when there is none.
        return playerController != null && playerController.handleTouch(v, event);
    }

    public void setClickEventListener(MediaPlayerFragmentContainer.OnClickEventListener listener) {
        this.clickEventListener = listener;
    }

    // ==================== View Callback ====================
    private final AbsVideoViewCallback viewCallback = new AbsVideoViewCallback() {
        @Override
        public void onCreated(Object cameraView) {
            // Binds only when the created view implements IRegistorIOTCListener, then calls
            // presenter.onResume to start using the newly bound view.
            if (presenter != null && cameraView instanceof IRegistorIOTCListener) {
                presenter.bindVideoView((IRegistorIOTCListener) cameraView);
                presenter.onResume();
            }
        }

        @Override
        public void videoViewClick() {
            onScreenTapped();
        }
    };

    // ==================== Progress Controller Callback ====================
    private class ProgressControllerCallback implements NewVideoPlayerController.MediaPlayerControlImpl {
        @Override
        public void onProgressStateChanged(NewVideoPlayerController.VideoProgressState state, int value) {
            // Every progress state change goes to handleProgressState.
            handleProgressState(state, value);
        }
    }

    private void handleProgressState(NewVideoPlayerController.VideoProgressState state, int value) {
        if (presenter == null) return;

        // START marks seeking and hides other controls. SLIDING only updates progress and its
        // text, without seeking the player. END clears seeking, commits the seek through
        // onSeekComplete and shows the controls again.
        switch (state) {
            case START:
                seeking = true;
                onSeekStart();
                break;
            case SLIDING:
                progress = value;
                updateProgressText(value);
                break;
            case END:
                seeking = false;
                progress = value;
                onSeekComplete(value);
                showControlsAfterSeek();
                break;
            default:
                break;
        }
    }

    private void showControlsAfterSeek() {
        // Unlike showControls, this forces the speed container visible whatever the speed level,
        // then schedules auto-hide only while video plays.
        setViewVisibility(speedContainer, View.VISIBLE);
        setViewVisibility(controlsView, View.VISIBLE);
        setViewVisibility(playerController, View.VISIBLE);
        controlsVisible = true;
        if (isPlayingVideo()) {
            scheduleAutoHide();
        }
    }

    // ==================== Player View Callbacks ====================

    @Override
    public void onPlayFailed() {
        // The loading view shows an error whose retry child stops playback and replays
        // currentMessage from the start. The play button and all module buttons are disabled until
        // then.
        seeking = false;
        if (loadingView != null) {
            loadingView.setErrorState(getString(R.string.Ea), getString(R.string.a6));
            RXClickUtils.bindClick(loadingView.getChildView(R.id.dd), new RXClickUtils.IRxCallback() {
                @Override
                public void rxOnClick(View view) {
                    stopVideo();
                    if (currentMessage != null) {
                        replayMessage(currentMessage);
                    }
                }
            });
        }
        setPlayButtonVisibility(View.GONE);
        setControlsEnabled(false);
        setPlayButtonEnabled(false);

        cancelAutoHide();
    }

    @Override
    public void onSnapShootResult(boolean isSuccess, String path) {
        if (getContext() == null) return;
        // Shows a success or failure toast; the path is not shown.
        int resId = isSuccess ? R.string.i7 : R.string.W;
        Toast.makeText(getContext(), getString(resId), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onPlayStateChanged(VideoPlayerController.VideoPlayState playState) {
        if (playState == null) return;

        // PLAY and RESUME both show the playing state; PAUSE shows the paused state; other states
        // change no UI here.
        switch (playState) {
            case PLAY:
            case RESUME:
                showPlayingState();
                break;
            case PAUSE:
                showPausedState();
                break;
            default:
                break;
        }

        // The listener gets the presenter's actual playing state, not the state name received.
        notifyPlaybackControl(isPlayingVideo());
    }

    @Override
    public void updatePlayProgress(Map<String, Long> map) {
        // Expects "duration" and "progress" keys; a missing key throws, and the catch below logs
        // it. Progress and the bar's maximum are stored every time, but the bar is redrawn only
        // while playing, and only when more than 200 ms have passed or the position is 0 or equals
        // the duration. For example, updates 100 ms apart skip the second redraw unless it is the
        // end.
        if (map == null || playerController == null) return;
        try {
            int newDuration = map.get("duration").intValue();
            int currentPosition = map.get("progress").intValue();

            if (duration != newDuration) {
                duration = newDuration;
            }
            progress = currentPosition;
            playerController.setProgressMax(newDuration);

            long now = System.currentTimeMillis();
            if (now - lastProgressUpdate > 200 || currentPosition == 0 || currentPosition == newDuration) {
                if (!isPlayingVideo()) {
                    return;
                }
                L.debug(TAG, "setProgressBar " + currentPosition);
                playerController.updateProgress(currentPosition, 0);
                lastProgressUpdate = now;
            }
        } catch (Exception e) {
            L.error(TAG, "Error in updatePlayProgress: " + e.getMessage());
        }
    }

    @Override
    public void onPlayFinished() {
        // Resets the progress controller, shows the controls with no auto-hide so they stay up at
        // the end, and enables the mute, snapshot and retry buttons.
        seeking = false;
        setImageResourceId(playPauseButton, R.drawable.A);
        setViewVisibility(coverImage, View.VISIBLE);
        // When playback ends, reset the player controller and show the controls
        playerController.reset();
        hideSpeedPanel();
        showControls();
        cancelAutoHide();
        // ENABLE buttons when playback ends.
        setMuteButtonEnabled(true);
        setSnapshotButtonEnabled(true);
        setRetryButtonEnabled(true);
        notifyPlaybackControl(false);
    }

    @Override
    public void finishActivity() {
        // Finishes the host activity only while the fragment is attached.
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void onPlaySuccess() {
        // Like showPlayingState, but it neither enables the module buttons nor reapplies speed and
        // audio.
        seeking = false;
        setPlayButtonVisibility(View.VISIBLE);
        setImageResourceId(playPauseButton, R.drawable.z);
        hideLoading();
        showControls();
        scheduleAutoHide();
    }

    @Override
    public void onVideoDuration(int duration) {
    }

    @Override
    public void onVoiceStateChanged(boolean isMuted) {
        // The SDK's voice state is only logged; soundEnabled and the icon are not changed.
        L.info(TAG, "SDK voice state callback: " + isMuted + ", UI remains: " + soundEnabled);
    }

    @Override
    public void onVideoLoading() {
    }

    @Override
    public void onDownloadSuccess(String path) {
    }

    @Override
    public void onDownloadFailed() {
    }

    @Override
    public void onCloudStatusLoaded(CloudStatusBean statusBean) {
    }

    @Override
    public void onCloudBannerLoaded(CameraCloudBannerBean banner) {
    }

    @Override
    public void onVideoReady() {
    }

    @Override
    public void showDownloadDialog() {
        if (getContext() == null) return;
        // Reuses the current dialog view or builds one; its cancel button cancels the download
        // through the presenter.
        if (downloadProgressView == null) {
            downloadProgressView = new CloudProgressView(getContext());
        }
        downloadProgressView.isShowCancel(true);
        downloadProgressView.setCancelTxt(getString(R.string.d));
        downloadProgressView.setOnCancelListener(this::cancelDownload);
        downloadProgressView.showDialog();
    }

    @Override
    public void showDownloadProgress(int progress) {
        if (downloadProgressView != null) {
            // Shows the progress value with an empty extra text.
            downloadProgressView.setProgressTxt(
                progress,
                ""
            );
        }
    }

    @Override
    public void dismissDownloadDialog() {
        if (downloadProgressView != null) {
            // Destroys the dialog view and clears the field so the next showDownloadDialog creates
            // a new one.
            downloadProgressView.onDestroy();
            downloadProgressView = null;
        }
    }

    @Override
    public void stopPlay() {
        // Shows the same play icon and cover as a pause, but leaves any pending auto-hide in
        // place.
        seeking = false;
        setImageResourceId(playPauseButton, R.drawable.A);
        setViewVisibility(coverImage, View.VISIBLE);
    }


    @Override
    public void showToast(int resId) {
        // The toast appears only while the fragment has a context.
        if (getContext() != null) {
            Toast.makeText(getContext(), getString(resId), Toast.LENGTH_SHORT).show();
        }
    }
}
