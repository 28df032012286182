/*
 * Drives a camera message-center screen: a day-by-day list of device messages, a media preview
 * panel with a horizontal thumbnail strip, date and category pickers, and an edit mode for
 * deleting several messages at once. The activity is the INewMessageCenterView handed to
 * NewMessageCenterPresenter; the presenter's results come back through onMessageListLoaded,
 * onMoreMessagesLoaded, onCalendarDataLoaded, onClassifyTypesLoaded, onEditOperationFinished and
 * onMessageLoadFinished. processMessageList fills the list adapter and then auto-selects a
 * message, whose media is extracted into the preview strip and played by a
 * MediaPlayerFragmentContainer. Shared flags such as isDataLoading, autoSelectEnabled and
 * isPreviewVisible gate clicks, load-more and auto-selection across these callbacks. Intent extras
 * can preset category filters, a target message id and a day, and the message id and day are used
 * for the first auto-selection only.
 */
package com.calverex.smart.ipc.messagecenter.newmessagecenter.activity;

import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.calverex.smart.android.camera.sdk.ThingIPCSdk;
import com.calverex.smart.android.camera.sdk.api.IThingIPCCloud;
import com.calverex.smart.android.network.Business;
import com.calverex.smart.android.network.http.BusinessResponse;
import com.calverex.smart.api.MicroContext;
import com.calverex.smart.api.router.UrlBuilder;
import com.calverex.smart.api.router.UrlRouter;
import com.calverex.smart.api.service.MicroServiceManager;
import com.calverex.smart.camera.base.activity.BaseCameraActivity;
import com.calverex.smart.camera.base.utils.CameraUIThemeUtils;
import com.calverex.smart.camera.base.utils.FamilyManagerUtils;
import com.calverex.smart.camera.camerasdk.thingplayer.callback.OperationDelegateCallBack;
import com.calverex.smart.camera.devicecontrol.mode.CameraFlipMode;
import com.calverex.smart.camera.ipccamerasdk.msgvideo.IThingCloudVideo;
import com.calverex.smart.camera.uiview.utils.EndlessRecyclerOnScrollListener;
import com.calverex.smart.camera.utils.CameraTimeUtil;
import com.calverex.smart.camera.utils.L;
import com.calverex.smart.camera.utils.RXClickUtils;
import com.calverex.smart.camera.utils.SmartImageQualityPreviewStateTracker;
import com.calverex.smart.ipc.camera.ttt.cameramanager.SmartImageQualityScene;
import com.calverex.smart.ipc.camera.ui.R;
import com.calverex.smart.ipc.messagecenter.FlipUtils;
import com.calverex.smart.ipc.messagecenter.activity.BaseCameraMediaActivity;
import com.calverex.smart.ipc.messagecenter.bean.AITagBean;
import com.calverex.smart.ipc.messagecenter.bean.CameraMessageBean;
import com.calverex.smart.ipc.messagecenter.bean.NmcClassifyTypeBean;
import com.calverex.smart.ipc.messagecenter.model.ICameraMessageCenterModel;
import com.calverex.smart.ipc.messagecenter.newmessagecenter.adapter.MessagePreviewAdapter;
import com.calverex.smart.ipc.messagecenter.newmessagecenter.adapter.NewMessageCenterClassTypeAdapter;
import com.calverex.smart.ipc.messagecenter.newmessagecenter.adapter.NewMessageCenterMessageAdapter;
import com.calverex.smart.ipc.messagecenter.newmessagecenter.fragment.ImagePlayerFragment;
import com.calverex.smart.ipc.messagecenter.newmessagecenter.fragment.MediaPlayerFragmentContainer;
import com.calverex.smart.ipc.messagecenter.newmessagecenter.model.MediaViewStateManager;
import com.calverex.smart.ipc.messagecenter.newmessagecenter.network.ThingSmartPlaybackSwitchService;
import com.calverex.smart.ipc.messagecenter.newmessagecenter.presenter.INewMessageCenterPresenter;
import com.calverex.smart.ipc.messagecenter.newmessagecenter.presenter.NewMessageCenterPresenter;
import com.calverex.smart.ipc.messagecenter.newmessagecenter.utils.FragmentContainerManager;
import com.calverex.smart.ipc.messagecenter.newmessagecenter.utils.FullscreenUtils;
import com.calverex.smart.ipc.messagecenter.newmessagecenter.utils.MessageListProcessConfig;
import com.calverex.smart.ipc.messagecenter.newmessagecenter.utils.MessageMediaExtractor;
import com.calverex.smart.ipc.messagecenter.newmessagecenter.utils.NmcDateUtils;
import com.calverex.smart.ipc.messagecenter.newmessagecenter.utils.NmcMediaUtils;
import com.calverex.smart.ipc.messagecenter.newmessagecenter.utils.PickerAnimationUtils;
import com.calverex.smart.ipc.messagecenter.newmessagecenter.utils.StatUtils;
import com.calverex.smart.ipc.messagecenter.newmessagecenter.view.GradientView;
import com.calverex.smart.ipc.messagecenter.newmessagecenter.view.INewMessageCenterView;
import com.calverex.smart.ipc.messagecenter.newmessagecenter.view.ThingSmartCalendarHeaderView;
import com.calverex.smart.ipc.messagecenter.newmessagecenter.view.ThingSmartCalendarView;
import com.calverex.smart.ipc.messagecenter.newmessagecenter.view.TouchInterceptorLayout;
import com.calverex.smart.ipc.messagecenter.utils.ThingCameraTheme;
import com.calverex.smart.ipc.panel.api.recognition.AbsCameraBirdIdentityService;
import com.calverex.smart.ipc.panel.api.recognition.bean.RecognitionServiceEnum;
import com.calverex.smart.sdk.bean.DeviceBean;
import com.calverex.smart.thingpackconfig.PackConfig;
import com.calverex.smart.uispecs.component.SimpleSwipeRefreshLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 消息中心新版 Activity。
 */
public class NewMessageCenterActivity extends BaseCameraActivity implements INewMessageCenterView, RXClickUtils.IRxCallback, MediaPlayerFragmentContainer.OnFragmentClickEventListener {

    private static final String LOG_TAG = "NewMessageCenterActivity";
    /**
     * Wraps the preview player. setPreviewVisible ties its visibility to isPreviewVisible, its
     * swipe gesture calls closePreviewPanel, and swiping is turned off in landscape and in
     * fullscreen.
     */
    private TouchInterceptorLayout touchInterceptorLayout;

    /**
     * Hidden in landscape together with the title, bottom bar and refresh layout. It is also
     * passed to FragmentContainerManager so the list area can be laid out around the player.
     */
    private View mainContainer;
    /**
     * Layer over the preview. A click on it asks the presenter to open currentMessageBean, it is
     * hidden in simple mode, and while it is VISIBLE updateGradientVisibility turns the gradient
     * on.
     */
    private View previewOverlay;
    private GradientView gradientView;
    /**
     * Single-selection calendar. Its confirm action reloads the list for the chosen day, and its
     * month scrolling requests day marks for months not yet cached.
     */
    private ThingSmartCalendarView calendarView;
    private ThingSmartCalendarHeaderView calendarHeaderView;
    private View calendarPanel;
    /**
     * Shown while either picker panel is open and hidden when showPicker closes them.
     */
    private View pickerMask;
    private LinearLayout classTypePanel;
    /**
     * Hidden at start-up and shown only for messages whose msgCode is ipc_unconnected or
     * ipc_refuse.
     */
    private LinearLayout callNotificationTipsLayout;
    private TextView pushGuideView;

    /**
     * Main message list adapter. It holds the messages, the selected position, edit-mode selection
     * and the AI tag display. handleMessageItemClick reads its messages list directly to find
     * positions.
     */
    private NewMessageCenterMessageAdapter messageAdapter;
    private NewMessageCenterClassTypeAdapter classTypeAdapter;
    /**
     * Thumbnails of the media extracted from the selected message. Its selected position drives
     * the wrap-around stepping in onPlayerClick and onBackPressed2.
     */
    private MessagePreviewAdapter previewAdapter;
    /**
     * Set only by setCurrentPreviewBean when a media item first makes the panel visible.
     * closePreviewPanel and resetPreviewState clear it.
     */
    private CameraMessageBean currentPreviewBean;

    private INewMessageCenterPresenter presenter;
    /**
     * Optional service found by class name. When it is absent, isBirdSupported is never set to
     * true and the bird button does nothing.
     */
    private AbsCameraBirdIdentityService birdIdentityService;
    private ThingSmartPlaybackSwitchService playbackSwitchService;
    /**
     * Built in initUi once both adapters exist, so it is null before initUi and after onDestroy.
     * Every use is null-checked.
     */
    private MediaViewStateManager mediaViewStateManager;
    /**
     * Reset to 103 in readIntentExtras and passed to the media container when it is created.
     */
    private int defaultMediaType;
    /**
     * Maps AI tag code to tag. It is rebuilt in onClassifyTypesLoaded, where a later tag with the
     * same code replaces an earlier one.
     */
    private Map<String, AITagBean> aiTagMap;
    /**
     * First entry of the last classify list. isDefaultClassifySelection compares against it.
     */
    private NmcClassifyTypeBean defaultClassifyType;

    /**
     * Type codes taken from the intent. They drive the first request and the one-time preset of
     * the category panel, and onSaveInstanceState writes them out.
     */
    private List<String> msgTypeCodes;
    private List<String> sourceIds;
    /**
     * Target day in milliseconds, because readMessageInfo scales second values up.
     * computeInitialPosition sets it back to null after the first auto-selection, so later loads
     * no longer see a date filter.
     */
    private Long messageDateTimestamp;
    /**
     * Id of the message to select first. It is cleared together with messageDateTimestamp after
     * the first auto-selection.
     */
    private String messageMediaId;
    /**
     * Bird name of the last message passed to updateBirdTag. openBirdRecognition forwards it when
     * it is not null.
     */
    private String birdName;

    private FrameLayout titleFrame;
    private TextView titleView;
    private TextView cancelEditButton;
    private TextView dateView;
    private TextView selectAllView;
    private TextView emptyView;
    private TextView deleteTextView;
    private ImageView editButton;
    private ImageView previousDayButton;
    /**
     * Title from the intent. When it is non-empty, getPageName returns it instead of the default
     * string.
     */
    private String pageTitleOverride;
    private ImageView nextDayButton;
    private ImageView birdTagIcon, filterIcon;
    private LinearLayout classTypeSelectorLayout;
    private LinearLayout selectionBar;
    private LinearLayout actionLayout;
    private LinearLayout secondaryActionLayout;
    private LinearLayout previewContainer;
    private LinearLayout bottomLayout;
    private LinearLayout backtraceEntryLayout;
    private View dividerView;
    private RecyclerView messageRecyclerView;
    private MediaPlayerFragmentContainer mediaPlayerContainer;
    private RecyclerView previewRecyclerView;
    private SimpleSwipeRefreshLayout swipeRefreshLayout;
    private FrameLayout playerFrame;
    /**
     * Message whose media currently fills the preview. MJPEG callbacks compare against it by
     * reference, and the overlay click opens it.
     */
    private CameraMessageBean currentMessageBean;
    /**
     * Boxed flag written by the second asynchronous callback in loadBirdCapability. It starts
     * false.
     */
    private Boolean isBirdSupported = false;
    /**
     * Each call to FragmentContainerManager returns a new metrics object that replaces this one.
     * showPicker also caches containerBottom in it.
     */
    private FragmentContainerManager.ContainerMetrics containerMetrics = new FragmentContainerManager.ContainerMetrics();
    // 是否已把 Intent 传入的筛选条件应用到分类面板
    private boolean isClassifyApplied = false;

    // 应用初始筛选条件后，下一次筛选回调不再重复请求数据
    private boolean skipNextFilterRequest = false;

    /**
     * Read from the intent with a default of true, and passed to the media container when it is
     * created.
     */
    private boolean showImageQuality = true;

    // 当前预览媒体类型
    private int previewMediaType = 103;
    // 预览面板可见性（由 setPreviewVisible 维护）
    private boolean isPreviewVisible = false;

    /**
     * 首次加载完成标志
     */
    private boolean isInitialLoadingComplete = false;

    /**
     * 预览数据加载标志
     */
    private boolean isPreviewLoading = false;

    /**
     * 是否可触发自动选中首条
     */
    private boolean autoSelectEnabled = true;

    /**
     * 是否正在加载数据（防止重复触发加载）
     */
    private boolean isDataLoading = false;

    /**
     * 最后一次条目点击时间戳（防抖动）
     */
    private long lastItemClickTime = 0;

    /**
     * 加载更多时置为 true，在加载更多的布局完成后重置
     */
    private boolean isPendingRefresh = false;

    // 回放开关查询结果，由 {@link #loadPlaybackSwitch()} 异步写入
    private boolean playbackSwitchEnabled = false;

    /**
     * Day currently shown in the list. The calendar confirm action, day switching and
     * initDateLabel move it, and getCurrentDateString reads it unless the label shows today.
     */
    private Calendar currentCalendar = Calendar.getInstance();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.i);
        L.i(LOG_TAG, "onCreate");

        FullscreenUtils.hideNavigationBar(this);

        // 先初始化 Presenter
        initPresenter();

        // When the presenter reports the camera is not ready, the activity finishes without
        // building any views. The page-enter stat below still runs in both cases.
        if (presenter != null && presenter.checkCameraInit()) {
            // Extras must be read first: initDateLabel and requestMessageList depend on the date
            // and filters, initToolbar uses pageTitleOverride, and the container uses
            // defaultMediaType and showImageQuality.
            readIntentExtras();
            initUi();
            bindClickListeners();
            initData();
            // Added last, after initUi has created playerFrame and both adapters that the
            // container's callbacks work with.
            initMediaPlayerContainer();
        } else {
            finish();
        }

        StatUtils.trackPageEnter(mDevId);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // putStringArrayList needs an ArrayList and the field can hold any List, so the values are
        // copied into one. Empty lists and non-positive timestamps are not written.
        if (msgTypeCodes != null && !msgTypeCodes.isEmpty()) {
            outState.putStringArrayList("msgTypeCodes", new ArrayList<>(msgTypeCodes));
        }
        if (sourceIds != null && !sourceIds.isEmpty()) {
            outState.putStringArrayList("sourceIds", new ArrayList<>(sourceIds));
        }
        if (messageDateTimestamp != null && messageDateTimestamp > 0) {
            outState.putLong("msgTime", messageDateTimestamp);
        }
    }

    /**
     * 初始化 MediaPlayerContainer
     */
    private void initMediaPlayerContainer() {
        FragmentManager fm = getSupportFragmentManager();
        // Creates the container with the default media type, the device id and the image-quality
        // option, and registers this activity as its click listener.
        mediaPlayerContainer = MediaPlayerFragmentContainer.newInstanceWithOptions(
                defaultMediaType, mDevId, showImageQuality);
        mediaPlayerContainer.setFragmentClickListener(this);
        // The container is added into the same view id that findViews resolves to playerFrame.
        // commitAllowingStateLoss allows the add even after state has been saved, in which case
        // the add is not part of that saved state.
        fm.beginTransaction().add(R.id.G4, mediaPlayerContainer, "media_player_container").commitAllowingStateLoss();
    }

    @Override
    public void onPlayerClick() {
        if (previewAdapter == null || previewAdapter.getItemCount() == 0) {
            return;
        }
        // Steps forward one item and wraps around. With 3 items and position 2 selected, (2 + 1) %
        // 3 = 0 goes back to the first item. An empty strip is ignored.
        int nextIndex = (previewAdapter.getSelectedPosition() + 1) % previewAdapter.getItemCount();
        scrollPreviewTo(nextIndex);
    }

    @Override
    public void onBackPressed2() {
        if (previewAdapter == null || previewAdapter.getItemCount() == 0) {
            return;
        }

        // Steps back one item. Adding the count before the modulo keeps the result non-negative:
        // with 3 items at position 0, (0 − 1 + 3) % 3 = 2 selects the last item.
        int prevIndex = (previewAdapter.getSelectedPosition() - 1 + previewAdapter.getItemCount()) % previewAdapter.getItemCount();
        scrollPreviewTo(prevIndex);
    }

    /**
     * 初始化 Presenter
     */
    private void initPresenter() {
        // Must run before any view setup, because findViews and initMessageRecycler call
        // presenter.isSimpleMode.
        presenter = new NewMessageCenterPresenter(this, mDevId, this);
        // The bird service is optional. It is given the device id only when the service manager
        // returns one.
        birdIdentityService = (AbsCameraBirdIdentityService) MicroServiceManager.getInstance().findServiceByName(AbsCameraBirdIdentityService.class.getName());
        if (birdIdentityService != null) {
            birdIdentityService.initPresenter(mDevId, null);
        }
        playbackSwitchService = new ThingSmartPlaybackSwitchService();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // The helper resizes playerFrame for the new orientation and returns whether it is
        // landscape. Everything below depends on that result.
        boolean isLandscape = FullscreenUtils.handleConfigurationChanged(
                this, newConfig, playerFrame, containerMetrics,
                touchInterceptorLayout, R.id.ic);

        // 横屏时禁止滑动切换
        if (touchInterceptorLayout != null) {
            // In landscape the preview can no longer be swiped closed. Portrait turns swiping back
            // on.
            touchInterceptorLayout.setSwipeEnabled(!isLandscape);
        }

        FullscreenUtils.hideNavigationBar(this);

        // Landscape shows only the player. The title, list container, bottom bar and refresh
        // layout are set to GONE, and portrait makes them VISIBLE again.
        int visibility = isLandscape ? View.GONE : View.VISIBLE;
        titleFrame.setVisibility(visibility);
        mainContainer.setVisibility(visibility);
        bottomLayout.setVisibility(visibility);
        swipeRefreshLayout.setVisibility(visibility);

        if (playerFrame != null) {
            if (isLandscape) {
                // Posted so updateContainerLayout measures playerFrame after it has been laid out
                // at its landscape size.
                playerFrame.post(this::updateContainerLayout);
            } else {
                restorePortraitStatusBar();
                // Portrait restores the status bar and then reapplies the 16:9 preview height on
                // the next message.
                schedulePreviewLayout();
            }
        } else if (!isLandscape) {
            restorePortraitStatusBar();
        }

        // The select-all icon, gradient and title background are reapplied after every
        // configuration change, following the current theme resource.
        updateSelectAllIcon();
        if (gradientView != null) {
            gradientView.reset();
        }
        updateTitleBackground();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            // Only the presenter gets a teardown call. The bird service and state manager
            // references are just set to null.
            presenter.onDestroy();
        }
        if (birdIdentityService != null) {
            birdIdentityService = null;
        }
        if (mediaViewStateManager != null) {
            mediaViewStateManager = null;
        }
        L.i(LOG_TAG, "onDestroy");
    }

    // 恢复竖屏状态栏
    private void restorePortraitStatusBar() {
        // Every window change is inside one try block, so an exception stops the restore and
        // leaves later steps undone.
        try {
            Window window = getWindow();
            if (window == null) {
                return;
            }

            // 清除全屏标志
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

            View decorView = window.getDecorView();
            if (decorView != null) {
                // Clears only the two fullscreen bits and keeps every other system UI flag already
                // set on the decor view.
                int uiOptions = decorView.getSystemUiVisibility();
                uiOptions &= ~(View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                decorView.setSystemUiVisibility(uiOptions);
            }

            FullscreenUtils.applyStatusBar(this, playerFrame);

            // 保持导航栏隐藏
            FullscreenUtils.hideNavigationBar(this);

            L.i(LOG_TAG, "Status bar restored for portrait mode with theme adaptation, navigation bar kept hidden");
        } catch (Exception e) {
            L.d(LOG_TAG, "Error restoring status bar for portrait: " + e.getMessage(), e);
        }
    }

    /**
     * 初始化页面 UI：创建并配置 Adapter、布局、监听器，设置主题相关资源
     */
    private void initUi() {
        // Light theme means the current theme resource equals Camera_Theme_Light. Every other
        // theme is treated as dark, here and in the icon and title-background helpers.
        ThingCameraTheme.setLightTheme(CameraUIThemeUtils.getCurrentThemeResId() == R.style.Camera_Theme_Light);
        // Views must be found before the adapters are attached, and both adapters must exist
        // before MediaViewStateManager is built from them.
        findViews();
        initToolbar();
        initMessageRecycler();
        initCalendar();
        // Scheduled through playerFrame.post, so the 16:9 height is applied after this setup
        // finishes.
        schedulePreviewLayout();
        initPreviewRecycler();

        mediaViewStateManager = new MediaViewStateManager(messageAdapter, previewAdapter);

        if (null != classTypePanel) classTypePanel.setBackgroundColor(ThingCameraTheme.getPanelBackgroundColor());

        updateSelectAllIcon();
        updateTitleBackground();
    }

    /**
     * 初始化列表 Adapter 并绑定到 RecyclerView
     */
    private void initMessageRecycler() {
        messageRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Item clicks go to handleMessageItemClick. The layout style depends on
        // presenter.isSimpleMode, which is read once here.
        messageAdapter = new NewMessageCenterMessageAdapter(this, mDevId, new NewMessageCenterMessageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(CameraMessageBean messageBean) {
                handleMessageItemClick(messageBean);
            }
        }, presenter.isSimpleMode());
        messageAdapter.hideLoading();
        // Items are sized from the full screen width and height at creation time and are not
        // resized on rotation.
        messageAdapter.setItemSize(getScreenWidth(), getScreenHeight());
        messageAdapter.setFlipType(FlipUtils.getFlipMode(mDevId));
        messageAdapter.setSelectionChangeListener(new NewMessageCenterMessageAdapter.OnSelectionChangeListener() {
            @Override
            public void onSelectionChanged(int position, CameraMessageBean messageBean) {
                L.i(LOG_TAG, "onSelectionChanged - position: " + position + ", messageBean: " + (messageBean != null ? messageBean.getId() : "null"));
                // Adapter selection changes only update the call-notification tips. They do not
                // load the preview.
                updateCallNotificationTipsVisibility(messageBean);
            }
        });
        messageRecyclerView.setAdapter(messageAdapter);
        messageRecyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener() {

            @Override
            public void onLoadMore() {
                // 避免重复触发：如果已经在加载中，直接 return
                if (isDataLoading) {
                    L.i(LOG_TAG, "onLoadMore - already loading, ignore duplicate call");
                    return;
                }

                autoSelectEnabled = false;
                isPendingRefresh = true;
                isDataLoading = true;
                startMessageLoading();
                presenter.loadMoreMessages();
            }
        });

    }

    /**
     * 初始化预览列表 RecyclerView 和 Adapter
     */
    private void initPreviewRecycler() {
        // The null check on previewAdapter makes a second call a no-op, so the strip keeps a
        // single adapter and scroll listener.
        if (previewRecyclerView != null && previewAdapter == null) {
            previewRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
            previewAdapter = new MessagePreviewAdapter(this, mDevId);
            previewAdapter.setFlipType(FlipUtils.getFlipMode(mDevId));
            previewAdapter.setOnItemClickListener((messageBean, position) -> onPreviewItemClick(messageBean, position));
            previewRecyclerView.setAdapter(previewAdapter);
            previewRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // The gradient depends only on the overlay's visibility, so this re-check on
                    // every scroll just keeps it in step.
                    updateGradientVisibility();

                }
            });
            resetGradient();
        }
    }

    private void initCalendar() {
        calendarView.setSelectionMode(ThingSmartCalendarView.SelectionMode.SINGLE);
        calendarHeaderView.setYearMonth(calendarView.getCurrentYear(), calendarView.getCurrentMonth());
        calendarView.setOnYearChangedListener((year, month) -> onCalendarYearChanged(year, month));
        calendarView.setOnMonthScrollListener((year, month) -> onCalendarMonthScrolled(year, month));
        calendarHeaderView.setOnHeaderActionListener(new ThingSmartCalendarHeaderView.OnHeaderActionListener() {
            @Override
            public void onTitleClick() {
            }

            @Override
            public void onConfirmClick() {
                // Only the first selected date is used. The list is reloaded for that day,
                // currentCalendar moves to it and the label is rewritten. With no selection the
                // picker simply closes.
                List<Date> selected = calendarView.getSelectedDates();

                if (!selected.isEmpty()) {
                    String date = formatDate(selected.get(0));
                    presenter.loadMessagesByDate(date, false);
                    currentCalendar.setTime(selected.get(0));
                    setDateLabel(currentCalendar);
                }
                hidePickers();

            }

            @Override
            public void onCancelClick() {
                hidePickers();
            }
        });
        // Pull-to-refresh reloads the day shown in the label. See onSwipeRefresh for how edit mode
        // changes this.
        swipeRefreshLayout.setOnRefreshListener(() -> onSwipeRefresh());

        RecyclerView classTypeRecyclerView = (RecyclerView) findViewById(R.id.V8);
        classTypeRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        classTypeAdapter = new NewMessageCenterClassTypeAdapter(this);
        classTypeRecyclerView.setAdapter(classTypeAdapter);
        // Reset and confirm buttons live inside the category panel, so the panel must already be
        // found.
        classTypePanel.findViewById(R.id.v2).setOnClickListener(this::onClassTypeResetClick);
        classTypePanel.findViewById(R.id.w2).setOnClickListener(this::onClassTypeConfirmClick);

        if (pushGuideView != null) {
            pushGuideView.setOnClickListener(this::onPushGuideClick);
        }

        if (callNotificationTipsLayout != null) {
            // Tips start hidden and are shown only when a matching message is selected.
            callNotificationTipsLayout.setVisibility(View.GONE);
        }
    }

    private void requestCalendarData(int year, int month) {
        // Year and month are zero-padded to four and two digits and concatenated, so month 3
        // becomes 03 after the year digits. The result is the key checked in the presenter's
        // calendar cache.
        String monthKey = String.format(Locale.US, "%04d%02d", year, month);
        Map<String, List<String>> calendarData = presenter.getCalendarData();
        // A month already in the cache is not requested again, so marks are fetched at most once
        // per month key.
        if (calendarData != null && calendarData.containsKey(monthKey)) {
            L.i(LOG_TAG, "Calendar data for " + monthKey + " already cached, skipping request");
            return;
        }
        L.i(LOG_TAG, "Requesting calendar data for: " + year + "-" + month);
        presenter.loadCalendarData(year, month);
    }

    public final void initDateLabel() {
        if (messageDateTimestamp != null && messageDateTimestamp > 0) {
            // A positive intent timestamp moves currentCalendar to local midnight of that day and
            // labels it. Otherwise the label shows the today string and updateDateButtonState
            // disables the next-day button.
            currentCalendar.setTimeInMillis(toStartOfDayMillis(messageDateTimestamp));
            setDateLabel(currentCalendar);
        } else {
            dateView.setText(R.string.N2);
            updateDateButtonState();
        }
    }

    private void updateSelectAllIcon() {
        if (selectAllView == null) {
            return;
        }
        int iconRes = CameraUIThemeUtils.getCurrentThemeResId() == R.style.Camera_Theme_Light
                ? R.drawable.O1
                : R.drawable.R1;
        selectAllView.setCompoundDrawablesWithIntrinsicBounds(iconRes, 0, 0, 0);
    }

    private void updateTitleBackground() {
        if (titleFrame == null) {
            return;
        }
        boolean isLightTheme = CameraUIThemeUtils.getCurrentThemeResId() == R.style.Camera_Theme_Light;
        int backgroundColor = isLightTheme ? Color.WHITE : Color.BLACK;
        titleFrame.setBackgroundColor(backgroundColor);
        L.i(LOG_TAG, "updateTitleFlBackgroundColor - theme: " + (isLightTheme ? "light" : "dark")
                + ", backgroundColor: " + (isLightTheme ? "WHITE" : "BLACK"));
    }

    private boolean hasDateFilter() {
        // A stored timestamp of zero or below counts as no date filter.
        return messageDateTimestamp != null && messageDateTimestamp > 0;
    }

    /**
     * 是否存在任一筛选条件（msgTypeCodes / sourceIds / 日期时间戳）
     */
    public final boolean hasActiveFilter() {
        // Returns false only when all three are absent: both lists null or empty and the timestamp
        // null or non-positive. Any one of them makes it true.
        if (msgTypeCodes == null || msgTypeCodes.isEmpty()) {
            if (sourceIds == null || sourceIds.isEmpty()) {
                if (messageDateTimestamp == null || messageDateTimestamp <= 0) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * 安排预览区域布局更新
     */
    private void schedulePreviewLayout() {
        if (playerFrame == null) {
            return;
        }
        // Skipped before findViews has set playerFrame, since there is nothing to post on.
        playerFrame.post(() -> updatePreviewLayout());
    }

    private void initData() {
        // Capability, tag-map and calendar queries run first, then the date label is set from
        // messageDateTimestamp, then the list is requested. computeInitialPosition clears that
        // timestamp only later, when results arrive.
        initDataState();
        initDateLabel();
        requestMessageList();
    }

    /**
     * 请求消息列表数据
     * <p>
     * 模式 1：按日期加载（hasDateFilter）
     * <p>
     * 模式 2：按筛选条件加载（hasActiveFilter）
     * <p>
     * 模式 3：加载今天消息（无筛选）
     */
    private void requestMessageList() {
        // isInitialLoadingComplete is cleared and isDataLoading is set before the request, so list
        // clicks and load-more are ignored until a result or onMessageLoadFinished arrives.
        isInitialLoadingComplete = false;
        isDataLoading = true;

        // A date wins over type and source filters. The filter branch is reached only when
        // hasDateFilter is false, so the timestamp it passes is always null or non-positive.
        if (hasDateFilter()) {
            String queryDate = formatDateFromTimestamp(messageDateTimestamp);
            L.i(LOG_TAG, "requestMessageList - by date: " + queryDate + ", messageId: " + messageMediaId);
            presenter.loadMessagesByDate(queryDate, false);
        } else if (hasActiveFilter()) {
            L.i(LOG_TAG, "requestMessageList - by filters: msgTypeCodes=" + msgTypeCodes + ", sourceIds=" + sourceIds);
            presenter.loadMessagesByFilter(msgTypeCodes, sourceIds, messageDateTimestamp);
        } else {
            L.i(LOG_TAG, "requestMessageList - today's messages");
            presenter.loadTodayMessages();
        }
    }

    /**
     * 消息列表下拉刷新
     */
    public final void onSwipeRefresh() {
        // 编辑模式下刷新时关闭预览面板，且不自动选中
        if (presenter.getSelectMode().getState() > 0) {
            // In edit mode a refresh closes the preview and does not auto-select, so the edit
            // state is kept. Outside edit mode auto-selection is turned on.
            closePreviewPanel();
            autoSelectEnabled = false;
        } else {
            autoSelectEnabled = true;
        }
        // A refresh replaces the list instead of appending, so any load-more mark is dropped.
        isPendingRefresh = false;
        // 设置 loading 状态，防止重复触发加载
        isDataLoading = true;

        // 加载当前选中天的数据
        presenter.loadMessagesByDate(getCurrentDateString(), false);
    }

    /**
     * 初始化数据相关状态：鸟类识别能力查询、AI 标签映射表、日历数据请求、回放开关查询。
     */
    public final void initDataState() {
        loadBirdCapability();
        resetAiTagMap();

        // 请求日历当前显示月份的标记数据
        presenter.loadCalendarData(calendarView.getCurrentYear(), calendarView.getCurrentMonthForDisplay());

        // Asynchronous. Its callback stores playbackSwitchEnabled and then recomputes whether the
        // backtrace entry is shown.
        loadPlaybackSwitch();
    }

    @Override
    public void onMessageListLoaded(List<CameraMessageBean> list) {
        processMessageList(list, MessageListProcessConfig.forNewList());
    }

    @Override
    public void onMoreMessagesLoaded(List<CameraMessageBean> list) {
        processMessageList(list, MessageListProcessConfig.forLoadMore());
    }

    /**
     * 统一处理消息列表数据更新
     *
     * @param list   数据列表
     * @param config 处理配置
     */
    public final void processMessageList(List<CameraMessageBean> list, MessageListProcessConfig config) {
        L.i(LOG_TAG, "processMessageList - list size: " + (list != null ? list.size() : 0)
                + ", isLoadMore: " + config.isLoadMore + ", shouldAutoSelect: " + autoSelectEnabled);
        // The config from the presenter callbacks decides each step: empty-state update, reset on
        // empty, stopping the refresh, auto-select and marking the first load done.
        boolean hasData = list != null && !list.isEmpty();
        if (config.shouldUpdateEmptyState) {
            updateEmptyState(hasData);
        }
        // Empty result. When the config does not reset on empty, the list stays as it is, the
        // spinner stops and the loading flags clear on the next message. Otherwise the edit button
        // hides and both the list and the preview are cleared.
        if (!hasData) {
            if (!config.shouldResetWhenEmpty) {
                // Auto-selection is turned back on here only outside edit mode, so the next new
                // list may pick a message again.
                if (presenter.getSelectMode().getState() <= 0) {
                    autoSelectEnabled = true;
                }
                stopMessageLoading();
                // 在布局完成后重置 isDataLoading
                messageRecyclerView.post(() -> {
                    isDataLoading = false;
                    isPendingRefresh = false;
                    L.i(LOG_TAG, "processMessageList - no data, reset loading state");
                });
                return;
            }
            editButton.setVisibility(View.GONE);
            resetMessageList();
        }

        // A load-more whose appendNewMessages call returns 0 ends the same way as an empty page. A
        // new list still continues even when it has 0 items.
        if (updateAdapterData(list, config.isLoadMore) == 0 && config.isLoadMore) {
            if (presenter.getSelectMode().getState() <= 0) {
                autoSelectEnabled = true;
            }
            stopMessageLoading();
            // 在布局完成后重置 isDataLoading
            messageRecyclerView.post(() -> {
                isDataLoading = false;
                isPendingRefresh = false;
                L.i(LOG_TAG, "processMessageList - no new data appended, reset loading state");
            });
            return;
        }
        if (config.shouldStopRefreshing && swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
        stopMessageLoading();
        // onLayoutPassComplete clears isDataLoading after the list has handled the update, while
        // the selection UI and auto-select run right away.
        messageRecyclerView.post(() -> onLayoutPassComplete(config));
        updateSelectionUi();
        // For a new list, autoSelectFirst chooses the message to preview. Load-more configs can
        // skip this so the current selection stays.
        if (hasData && config.shouldAutoSelect) {
            autoSelectFirst(list);
        }
        if (config.shouldMarkInitialLoaded) {
            isInitialLoadingComplete = true;
        }
    }

    @Override
    public void onEditOperationFinished(boolean success) {

        if (success) {
            // After a successful edit, the presenter's remaining messages are shown again as a new
            // list. When none remain, edit mode is left through the cancel button and the current
            // day is reloaded. A failed edit changes nothing.
            List<CameraMessageBean> listMessage = presenter.getMessageList();
            if (listMessage != null && listMessage.size() > 0) {
                onMessageListLoaded(listMessage);
            } else {
                reloadCurrentDateMessages();
            }

            updateSelectionUi();
        }
    }

    private void reloadCurrentDateMessages() {
        // performClick runs onEditCancelClick, which switches to UN_EDIT before the reload is
        // requested.
        cancelEditButton.performClick();
        presenter.loadMessagesByDate(getCurrentDateString(), false);
    }

    @Override
    public void onCalendarDataLoaded(Map<String, List<String>> calendarData) {
        // A null or empty result is ignored, so existing marks on the calendar stay.
        if (calendarData != null && !calendarData.isEmpty()) {
            calendarView.setMarkedDates(calendarData);
        }
    }

    public final void onPreviewItemClick(CameraMessageBean messageBean, int position) {
        onPreviewItemSelected(messageBean, position);
    }

    private void onEditCancelClick(View view) {
        applySelectMode(ICameraMessageCenterModel.SelectModeEnum.UN_EDIT);
    }

    public final void onEditClick(View view) {
        // The preview is closed before entering edit mode. The EDIT case in applySelectMode closes
        // it again, so either call alone is enough.
        closePreviewPanel();
        applySelectMode(ICameraMessageCenterModel.SelectModeEnum.EDIT);
    }

    private void onSelectAllClick(View view) {
        // 如果不在编辑模式，不执行全选逻辑
        if (presenter.getSelectMode().getState() <= 0) {
            return;
        }

        // The same button toggles between selecting every message and clearing the selection,
        // based on isAllSelected.
        if (isAllSelected()) {
            applySelectMode(ICameraMessageCenterModel.SelectModeEnum.SELECT_NONE);
        } else {
            applySelectMode(ICameraMessageCenterModel.SelectModeEnum.SELECT_ALL);
        }
    }

    private void onDateClick(View view) {
        showCalendarPicker();
    }

    private void onClassTypeClick(View view) {
        showClassTypePicker();
    }

    private void onClassTypeResetClick(View view) {
        resetClassTypeFilter();
    }

    public final void onClassTypeConfirmClick(View view) {
        confirmClassTypeFilter();
    }

    private void onPreviousDayClick(View view) {
        switchDate(true);
    }

    private void onNextDayClick(View view) {
        switchDate(false);
    }

    private void onBirdClick(View view) {
        openBirdRecognition();
    }

    private void onPreviewCloseClick(View view) {
        closePreviewPanel();
    }

    private void onBacktraceClick(View view) {
        openBacktrace();
    }

    @Override
    public void onMediaHidden() {
        // Enters fullscreen for the player: swiping is turned off, the helper expands playerFrame
        // around the title view id, and the image fragment switches to its fullscreen mode.
        L.i(LOG_TAG, "onEnterFullscreen called");

        // 全屏时禁止滑动切换
        if (touchInterceptorLayout != null) {
            touchInterceptorLayout.setSwipeEnabled(false);
        }

        FullscreenUtils.enterFullscreen(this, playerFrame, touchInterceptorLayout, R.id.ic);

        if (mediaPlayerContainer != null) {
            ImagePlayerFragment imagePlayerFragment = mediaPlayerContainer.getImagePlayerFragment();
            if (imagePlayerFragment != null) {
                imagePlayerFragment.setFullscreen(true);
            }
        }
    }

    @Override
    public void onOverlayDismissed() {
        L.i(LOG_TAG, "onExitFullscreen called");

        // Reverses onMediaHidden: fullscreen is left first, then swiping is turned back on, then
        // the image fragment leaves fullscreen.
        FullscreenUtils.exitFullscreen(this, playerFrame, touchInterceptorLayout, R.id.ic);

        // 恢复滑动切换
        if (touchInterceptorLayout != null) {
            touchInterceptorLayout.setSwipeEnabled(true);
        }

        if (mediaPlayerContainer != null) {
            ImagePlayerFragment imagePlayerFragment = mediaPlayerContainer.getImagePlayerFragment();
            if (imagePlayerFragment != null) {
                imagePlayerFragment.setFullscreen(false);
            }
        }
    }


    /**
     * 统一处理消息条目单击（编辑模式下多选，普通模式下加载预览）
     *
     * @param messageBean 消息数据
     */
    private void handleMessageItemClick(CameraMessageBean messageBean) {
        // 防抖动检查：避免快速连续点击
        long currentTime = System.currentTimeMillis();
        // Clicks within 300 ms of the last accepted click are dropped. With clicks at 1000 ms and
        // 1250 ms the second is ignored, and lastItemClickTime stays 1000 because it is updated
        // only after this check passes.
        if (currentTime - lastItemClickTime < 300) {
            L.i(LOG_TAG, "handleMessageItemClick - debounce, ignore click. interval: "
                    + (currentTime - lastItemClickTime) + "ms");
            return;
        }
        lastItemClickTime = currentTime;

        // 检查数据加载状态
        if (isDataLoading) {
            // While a load is in progress the adapter's list may be replaced, so clicks are
            // ignored until isDataLoading clears.
            L.i(LOG_TAG, "handleMessageItemClick - data is loading, ignore click");
            return;
        }

        // 通过 adapter 查找 position
        int position = -1;
        // Position is found by id, not by object identity, so a different bean with the same id
        // still matches. The first match wins, and a bean with a null id never matches.
        if (messageAdapter != null && messageAdapter.messages != null) {
            for (int i = 0; i < messageAdapter.messages.size(); i++) {
                CameraMessageBean bean = messageAdapter.messages.get(i);
                if (bean != null && bean.getId() != null && bean.getId().equals(messageBean.getId())) {
                    position = i;
                    break;
                }
            }
        }

        if (position == -1) {
            L.w(LOG_TAG, "handleMessageItemClick - message not found in adapter list, messageId: "
                    + messageBean.getId());
            return;
        }

        // A positive select-mode state means edit mode. There, a click toggles the message's
        // selection instead of opening its preview.
        if (presenter.getSelectMode().getState() > 0) {
            // 编辑模式：处理多选
            presenter.toggleMessageSelection(messageBean);
            // isDelete is read after toggleMessageSelection, so the adapter receives the state as
            // it is after the toggle. The payload lets the row rebind only its selection state.
            messageAdapter.updateSelection(messageBean.getId(), messageBean.isDelete());
            updateSelectionUi();
            messageAdapter.notifyItemChanged(position, "edit_mode_selection_changed");
        } else {
            // 普通模式：点击的是已选中的同一条消息时忽略
            if (messageAdapter.getSelectedPosition() == position
                    && currentMessageBean != null
                    && messageBean.getId().equals(currentMessageBean.getId())) {
                L.i(LOG_TAG, "handleMessageItemClick - message already selected, ignore. messageId: "
                        + messageBean.getId());
                return;
            }

            String msgCode = messageBean != null ? messageBean.getMsgCode() : "null";
            L.i(LOG_TAG, "handleMessageItemClick - clicked message item, msgCode: " + msgCode
                    + ", messageId: " + (messageBean != null ? messageBean.getId() : "null"));
            selectMessageAndLoadPreview(messageBean, position, true);
        }
    }

    /**
     * 关闭预览面板并取消选中状态
     */
    public void closePreviewPanel() {
        // Stops playback and resets media state before hiding. setPreviewVisible(false) also
        // clears the list highlight. Unlike resetPreviewState, this does not clear the strip or
        // collapse the container through FragmentContainerManager.
        if (mediaPlayerContainer != null) {
            mediaPlayerContainer.stopCurrentMedia();
        }

        if (mediaViewStateManager != null) {
            mediaViewStateManager.reset();
        }

        setPreviewVisible(false);
        previewMediaType = 103;
        currentPreviewBean = null;
    }

    private void resetMessageList() {
        // Empties the list, then runs both the light close and the full preview reset, so no
        // preview state from the old list is left.
        messageAdapter.updateData(Collections.emptyList());
        closePreviewPanel();
        resetPreviewState();
    }

    /**
     * 选中消息并加载预览
     *
     * @param messageBean 被点击的消息数据
     * @param position    消息在列表中的位置
     */
    private void selectMessageAndLoadPreview(final @Nullable CameraMessageBean messageBean, int position, boolean closeOverlay) {
        if (messageBean == null) {
            L.i(LOG_TAG, "selectMessageAndLoadPreview - messageBean is null");
            resetPreviewState();
            updateBirdTag(null);
            updateCallNotificationTipsVisibility(null);
            return;
        }
        L.i(LOG_TAG, "selectMessageAndLoadPreview - selected message, msgCode: " + messageBean.getMsgCode()
                + ", messageId: " + messageBean.getId() + ", position: " + position);

        // A negative position skips the list highlight but still updates the bird tag and the
        // state manager.
        if (position >= 0) {
            messageAdapter.selectItem(position);
        }

        updateBirdTag(messageBean);
        if (mediaViewStateManager != null) {
            mediaViewStateManager.updateSelection(messageBean.getId(), position);
        }

        // 消息没有媒体内容时只更新选中状态，不显示预览面板
        if (isMediaMessage(messageBean)) {
            showPreviewPanel();
            loadPreviewForBean(messageBean);
        } else {
            currentMessageBean = null;
            resetPreviewState();
        }
    }

    /**
     * 根据消息类型选择预览加载方式
     *
     * @param messageBean 当前消息
     */
    private void loadPreviewForBean(@Nullable CameraMessageBean messageBean) {
        // Set before loading, so the MJPEG callbacks created below capture this bean as their
        // owner.
        currentMessageBean = messageBean;
        if (!isMediaMessage(messageBean)) {
            clearPreview();
            onPreviewLoadComplete();
            return;
        }
        // isPreviewLoading is set here and cleared by onPreviewLoadComplete on every load path.
        isPreviewLoading = true;
        // Three paths in priority order: multi-fragment video, then cloud video, then local media.
        // A message that is both multi-fragment and cloud video takes the multi-fragment path.
        if (messageBean != null && NmcMediaUtils.isMultiFragmentsVideo(messageBean)) {
            loadMultiFragmentsVideoPreview(messageBean);
        } else if (messageBean != null && messageBean.isHasCloudVideo()) {
            loadCloudVideoPreview(messageBean);
        } else {
            loadLocalMediaPreview(messageBean);
        }
    }

    /**
     * 加载云视频预览；cloudVideoFiles 为空时先按需拉取
     *
     * @param messageBean 消息数据
     */
    private void loadCloudVideoPreview(CameraMessageBean messageBean) {
        L.i(LOG_TAG, "loadCloudVideoPreview - messageId: " + (messageBean != null ? messageBean.getId() : "null"));
        if (messageBean == null) {
            onPreviewLoadComplete();
            return;
        }
        // hasCloudVideo 为 true 但 cloudVideoFiles 为空，需要按需拉取
        if (messageBean.isHasCloudVideo() && TextUtils.isEmpty(messageBean.getCloudVideoFiles())) {
            L.i(LOG_TAG, "loadCloudVideoPreview - fetching cloudVideoData on demand");
            presenter.fetchCloudVideoDataForMessage(messageBean, success -> onCloudVideoLoaded(messageBean, success));
        } else {
            // Each extraction gets a new video player and a new MJPEG callback bound to the
            // current message.
            List<CameraMessageBean> imageItems = MessageMediaExtractor.extractMediaList(messageBean, this, createVideoPlayer(), createMjpegCallback());
            showPreviewList(imageItems);
            onPreviewLoadComplete();
        }
    }

    /**
     * 创建 MJPEG 转换回调
     *
     * @return MJPEGConversionCallback 实例
     */
    private MessageMediaExtractor.MJPEGConversionCallback createMjpegCallback() {
        return new MessageMediaExtractor.MJPEGConversionCallback() {

            // Captures the bean current when the callback is created. insertConvertedImages
            // compares it with the current bean later to drop results for a message the user has
            // left.
            private final CameraMessageBean ownerBean = currentMessageBean;

            /**
             * 按 media_sort_type 比较，缺失值排到最后
             */
            private int compareBySortType(CameraMessageBean first, CameraMessageBean second) {
                // A missing media_sort_type counts as Integer.MAX_VALUE, so such items sort last.
                // Sort values 2, missing and 1 come out as 1, 2, missing. A value present in the
                // map must be an Integer for the cast.
                Map<String, Object> firstParams = first.getExtendParams();
                Map<String, Object> secondParams = second.getExtendParams();
                Integer firstSort = firstParams != null ? (Integer) firstParams.get("media_sort_type") : null;
                Integer secondSort = secondParams != null ? (Integer) secondParams.get("media_sort_type") : null;
                if (firstSort == null) firstSort = Integer.MAX_VALUE;
                if (secondSort == null) secondSort = Integer.MAX_VALUE;
                return Integer.compare(firstSort, secondSort);
            }

            private void refreshGradient() {
                updateGradientVisibility();
            }

            private void insertConvertedImages(List<CameraMessageBean> imageItems) {
                if (previewAdapter == null) {
                    L.w(LOG_TAG, "onConversionSuccess - messagePreviewAdapter is null");
                    return;
                }
                if (imageItems == null || imageItems.isEmpty()) {
                    L.w(LOG_TAG, "onConversionSuccess - imageItems is empty");
                    return;
                }
                // Compared by reference, so a different bean object with the same id also counts
                // as a changed selection.
                if (ownerBean == null || ownerBean != currentMessageBean) {
                    L.w(LOG_TAG, "onConversionSuccess - selected message changed, skip insert");
                    return;
                }
                // The new list is rebuilt from the adapter's current items, not from the list
                // given to showPreviewList. Images are only inserted while the message they were
                // converted for is still the one shown. Null entries are dropped.
                List<CameraMessageBean> currentList = new ArrayList<>();
                int currentItemCount = previewAdapter.getItemCount();
                L.i(LOG_TAG, "onConversionSuccess - currentItemCount: " + currentItemCount);
                for (int i = 0; i < currentItemCount; i++) {
                    CameraMessageBean item = previewAdapter.getItem(i);
                    if (item != null) {
                        currentList.add(item);
                    }
                }
                L.i(LOG_TAG, "onConversionSuccess - currentList size before insert: " + currentList.size());
                int insertPosition = -1;
                // 查找 MJPEG 视频（媒体类型 104）的位置并插入在其后
                for (int i = 0; i < currentList.size(); i++) {
                    CameraMessageBean item = currentList.get(i);
                    if (item != null && MessageMediaExtractor.getMediaType(item) == 104) {
                        insertPosition = i + 1;
                        L.i(LOG_TAG, "onConversionSuccess - found MJPEG video at position: " + i + ", insertPosition: " + insertPosition);
                        break;
                    }
                }

                // insertPosition is either -1 or at least 1, so this test means an MJPEG item was
                // found. Items [A(type 104), B] with images i1 and i2 become [A, i1, i2, B] before
                // sorting.
                if (insertPosition > 0) {
                    currentList.addAll(insertPosition, imageItems);
                    L.i(LOG_TAG, "onConversionSuccess - inserted " + imageItems.size() + " images at position: " + insertPosition);
                } else {
                    currentList.addAll(imageItems);
                    L.i(LOG_TAG, "onConversionSuccess - appended " + imageItems.size() + " images to end");
                }
                // 按 media_sort_type 排序后更新 adapter
                Collections.sort(currentList, (o1, o2) -> compareBySortType(o1, o2));
                L.i(LOG_TAG, "onConversionSuccess - final list size: " + currentList.size() + ", updating adapter");
                previewAdapter.updateData(currentList);
                if (mediaPlayerContainer != null) {
                    // Keeps the container's item count equal to the merged strip's size.
                    mediaPlayerContainer.setPreviewDataCount(currentList.size());
                }
                // 使用 post 确保 RecyclerView 完成 layout 后再计算渐变
                if (previewRecyclerView != null) {
                    previewRecyclerView.post(() -> refreshGradient());
                }
            }

            @Override
            public void onConversionFailed(int errorCode) {
                L.w(LOG_TAG, "MJPEG conversion failed, error code: " + errorCode);
            }

            @Override
            public void onConversionSuccess(List<CameraMessageBean> imageItems) {
                L.i(LOG_TAG, "onConversionSuccess - imageItems size: " + (imageItems != null ? imageItems.size() : 0));
                // The conversion result may arrive off the UI thread, so all adapter and view work
                // is moved onto it.
                NewMessageCenterActivity.this.runOnUiThread(() -> {
                    insertConvertedImages(imageItems);
                });
            }
        };
    }

    /**
     * 加载本地媒体预览（图片/音频等无需网络的类型）
     *
     * @param messageBean 消息数据
     */
    private void loadLocalMediaPreview(CameraMessageBean messageBean) {
        L.i(LOG_TAG, "loadLocalMediaPreview - messageId: " + (messageBean != null ? messageBean.getId() : "null"));
        // Runs without a network fetch: whatever media the bean already holds is extracted, shown
        // with the first item selected, and the load is marked complete.
        List<CameraMessageBean> mediaList = MessageMediaExtractor.extractMediaList(messageBean, this, createVideoPlayer(), createMjpegCallback());
        showPreviewList(mediaList);
        onPreviewLoadComplete();
    }

    /**
     * 设置当前预览的 messageBean
     */
    private void setCurrentPreviewBean(CameraMessageBean bean) {
        if (bean != null) {
            // A null bean is ignored, so the previous bean and media type are kept.
            previewMediaType = MessageMediaExtractor.getMediaType(bean);
            this.currentPreviewBean = bean;
        }
    }

    /**
     * 预览项选中时展示对应媒体
     *
     * @param mediaBean 预览项数据
     * @param position  预览列表中的位置
     */
    private void onPreviewItemSelected(@Nullable CameraMessageBean mediaBean, int position) {
        // 尽早更新选中态
        if (previewAdapter != null && position >= 0) {
            // The highlight moves before the validity check, so it follows the tap even when the
            // item then resets the preview.
            previewAdapter.setSelectedPosition(position);
        }

        if (mediaBean == null || !isMediaMessage(mediaBean)) {
            L.i(LOG_TAG, "onMessageItemSelected - messageBean is null or no preview media, messageBean: "
                    + (mediaBean != null ? mediaBean.getId() : "null"));
            resetPreviewState();
            return;
        }
        L.i(LOG_TAG, "onMessageItemSelected - preview item clicked, msgCode: " + mediaBean.getMsgCode() + " des " + mediaBean.getMsgType());
        if (mediaViewStateManager != null) {
            // Media state is reset and playback stopped before the new item is shown, so two media
            // never play at once.
            mediaViewStateManager.reset();
        }
        // 停止之前的媒体
        if (mediaPlayerContainer != null) {
            mediaPlayerContainer.stopCurrentMedia();
        }

        L.i(LOG_TAG, "onMessageItemSelected: " + mediaBean.getId());
        showPreviewPanel();
        showPreviewMedia(mediaBean, FlipUtils.getFlipMode(mDevId));

        if (previewOverlay != null && currentMessageBean != null) {
            // The overlay click is bound only while a message is current. clearPreview unbinds it.
            previewOverlay.setOnClickListener(view -> onPreviewOverlayClick(view));
        }

        if (mediaViewStateManager != null) {
            mediaViewStateManager.onMediaShown(mediaBean);
        }
    }

    /**
     * 自动选中默认预览的消息
     */
    public final void autoSelectFirst(List<CameraMessageBean> messages) {
        boolean isEditing = presenter.getSelectMode().getState() > 0;

        // Runs only when auto-selection is allowed and edit mode is off. Load-more turns it off so
        // appended pages do not move the selection.
        if (autoSelectEnabled && !isEditing) {
            editButton.setVisibility(View.VISIBLE);
            if (messageAdapter != null) {
                messageAdapter.clearSelection();
            }

            // On the first load this uses the intent's message id and day, then falls back to the
            // first media message. It is -1 when the list has none.
            int targetPosition = computeInitialPosition(messages);
            if (targetPosition >= 0) {
                messageAdapter.selectItem(targetPosition);
            }

            // Called even with -1. In that case loadPreviewForPosition clears the highlight and
            // collapses the preview.
            loadPreviewForPosition(messages, targetPosition);
        }
        // Turned back on after every pass outside edit mode, so the next new list auto-selects
        // again.
        if (!isEditing) {
            autoSelectEnabled = true;
        }
    }


    /**
     * 根据位置加载对应的预览数据
     *
     * @param messages 消息列表
     * @param position 要加载的消息位置
     */
    private void loadPreviewForPosition(List<CameraMessageBean> messages, int position) {
        // An out-of-range position or empty list clears the highlight and fully resets the
        // preview, including the strip.
        if (messages == null || messages.isEmpty() || position < 0 || position >= messages.size()) {
            L.i(LOG_TAG, "loadPreviewForPosition - invalid position or empty list, position: " + position
                    + ", listSize: " + (messages != null ? messages.size() : 0));
            messageAdapter.clearSelectedPosition();
            resetPreviewState();
            return;
        }
        CameraMessageBean messageBean = messages.get(position);
        String msgCode = messageBean != null ? messageBean.getMsgCode() : "null";
        L.i(LOG_TAG, "loadPreviewForPosition - loading preview for position: " + position
                + ", msgCode: " + msgCode + ", messageId: " + (messageBean != null ? messageBean.getId() : "null"));

        if (messageAdapter != null) {
            messageAdapter.selectItem(position);
        }

        updateBirdTag(messageBean);

        if (mediaViewStateManager != null) {
            mediaViewStateManager.updateSelection(messageBean.getId(), position);
        }

        // 只有媒体消息才加载并显示预览数据
        if (isMediaMessage(messageBean)) {
            showPreviewPanel();
            loadPreviewForBean(messageBean);
        } else {
            currentMessageBean = null;
            resetPreviewState();
        }
    }

    /**
     * 根据鸟类识别支持情况和消息内容更新鸟标签按钮的可见性，并记录鸟名称
     *
     * @param messageBean 当前选中的消息数据
     */
    private void updateBirdTag(CameraMessageBean messageBean) {
        if (birdTagIcon == null) {
            return;
        }
        // Without bird support the button stays hidden and birdName is not updated.
        if (!isBirdSupported) {
            birdTagIcon.setVisibility(View.GONE);
            return;
        }
        if (messageBean == null) {
            birdTagIcon.setVisibility(View.GONE);
            return;
        }
        boolean hasBirdMsgCode = "ipc_msg_bird_tag".equals(messageBean.getMsgCode());
        Map<String, Object> params = messageBean.getExtendParams();
        // birdName is read before the visibility decision, so it follows the selected message even
        // when the icon stays hidden. It is an empty string when there are no params and null when
        // the key is missing.
        birdName = params != null ? (String) params.get("birdName") : "";
        boolean hasBirdSource = false;
        String[] messageSourceIds = messageBean.getSourceIds();
        if (messageSourceIds != null && messageSourceIds.length > 0) {
            for (String sid : messageSourceIds) {
                if ("ipc_msg_bird_tag".equals(sid)) {
                    hasBirdSource = true;
                    break;
                }
            }
        }
        // Shown when the msgCode or any source id equals ipc_msg_bird_tag.
        birdTagIcon.setVisibility(hasBirdMsgCode || hasBirdSource ? View.VISIBLE : View.GONE);
    }

    private void updateEmptyState(boolean hasData) {
        // An empty result shows the empty view, hides the list and disables the edit button.
        emptyView.setVisibility(hasData ? View.GONE : View.VISIBLE);
        messageRecyclerView.setVisibility(hasData ? View.VISIBLE : View.GONE);
        editButton.setEnabled(hasData);
    }

    /**
     * Returns how many items this call put in the adapter: the appended count for load-more, the
     * full list size for a replace, and 0 when there is no adapter. processMessageList treats 0 on
     * load-more as nothing new.
     */
    public final int updateAdapterData(List<CameraMessageBean> list, boolean isLoadMore) {
        if (messageAdapter == null) {
            return 0;
        }
        if (isLoadMore) {
            int appendedCount = messageAdapter.appendNewMessages(list);
            L.i(LOG_TAG, "updateAdapterData - appended " + appendedCount + " items");
            return appendedCount;
        } else {
            messageAdapter.updateData(list);
            L.i(LOG_TAG, "updateAdapterData - updated all " + (list != null ? list.size() : 0) + " items");
            return list != null ? list.size() : 0;
        }
    }

    public final void onLayoutPassComplete(MessageListProcessConfig config) {
        // Posted from processMessageList. isPendingRefresh is cleared only for load-more results,
        // the case that set it.
        isDataLoading = false;

        if (config.isLoadMore) {
            isPendingRefresh = false;
        }

        L.i(LOG_TAG, "processMessageList - isDataLoading reset to false after layout pass");
    }

    private void findViews() {
        titleFrame = (FrameLayout) findViewById(R.id.ic);
        titleView = (TextView) findViewById(R.id.Zb);
        cancelEditButton = (TextView) findViewById(R.id.Fe);
        editButton = (ImageView) findViewById(R.id.P5);
        selectionBar = (LinearLayout) findViewById(R.id.a4);
        selectAllView = (TextView) findViewById(R.id.W1);
        actionLayout = (LinearLayout) findViewById(R.id.t3);
        secondaryActionLayout = (LinearLayout) findViewById(R.id.r3);
        deleteTextView = (TextView) findViewById(R.id.u3);
        dateView = (TextView) findViewById(R.id.q3);
        classTypeSelectorLayout = (LinearLayout) findViewById(R.id.o4);
        filterIcon = (ImageView) findViewById(R.id.s2);
        previousDayButton = (ImageView) findViewById(R.id.p3);
        nextDayButton = (ImageView) findViewById(R.id.o3);
        dividerView = findViewById(R.id.n3);
        messageRecyclerView = (RecyclerView) findViewById(R.id.g1);
        emptyView = (TextView) findViewById(R.id.c4);
        swipeRefreshLayout = (SimpleSwipeRefreshLayout) findViewById(R.id.U8);
        playerFrame = (FrameLayout) findViewById(R.id.G4);
        // The status bar is styled as soon as playerFrame is known, before the rest of the views
        // are found.
        FullscreenUtils.applyStatusBar(this, playerFrame);
        touchInterceptorLayout = (TouchInterceptorLayout) findViewById(R.id.qc);
        mainContainer = findViewById(R.id.W8);
        previewRecyclerView = (RecyclerView) findViewById(R.id.Na);
        previewOverlay = findViewById(R.id.v3);
        gradientView = (GradientView) findViewById(R.id.I4);
        // Overlay and gradient are hidden in simple mode. This is decided once, from the
        // presenter's mode at start-up.
        updateOverlayVisibility(presenter.isSimpleMode());
        previewContainer = (LinearLayout) findViewById(R.id.N5);
        bottomLayout = (LinearLayout) findViewById(R.id.m9);
        calendarPanel = findViewById(R.id.vb);
        calendarHeaderView = (ThingSmartCalendarHeaderView) findViewById(R.id.Z);
        calendarView = (ThingSmartCalendarView) findViewById(R.id.a0);
        pickerMask = findViewById(R.id.Y);
        classTypePanel = (LinearLayout) findViewById(R.id.T8);
        birdTagIcon = (ImageView) findViewById(R.id.F);
        backtraceEntryLayout = (LinearLayout) findViewById(R.id.D7);
        callNotificationTipsLayout = (LinearLayout) findViewById(R.id.E7);
        pushGuideView = (TextView) findViewById(R.id.id);

    }

    private void bindClickListeners() {
        editButton.setOnClickListener(view -> onEditClick(view));
        cancelEditButton.setOnClickListener(view -> onEditCancelClick(view));
        selectAllView.setOnClickListener(view -> onSelectAllClick(view));
        // The delete area goes through RXClickUtils, which calls back into rxOnClick through the
        // IRxCallback interface.
        RXClickUtils.bindClick(actionLayout, this);
        dateView.setOnClickListener(view -> onDateClick(view));
        classTypeSelectorLayout.setOnClickListener(view -> onClassTypeClick(view));
        previousDayButton.setOnClickListener(view -> onPreviousDayClick(view));
        nextDayButton.setOnClickListener(view -> onNextDayClick(view));
        // A tap on the preview container closes the preview.
        previewContainer.setOnClickListener(view -> onPreviewCloseClick(view));
        // 滑动关闭预览面板
        touchInterceptorLayout.setOnSwipeListener(this::closePreviewPanel);
        // SeekBar 触摸区域（高 24dp）交给播放器处理
        int seekbarVisibleHeight = (int) (getResources().getDisplayMetrics().density * 24.0F);
        touchInterceptorLayout.setSeekBarTouchBridge(
                playerFrame,
                seekbarVisibleHeight,
                new TouchInterceptorLayout.SeekBarTouchBridge() {
                    @Override
                    public boolean dispatchSeekBarTouch(@NonNull View target, @NonNull MotionEvent ev) {
                        // Returns whether the container consumed the touch. Without a container
                        // nothing is consumed.
                        return mediaPlayerContainer != null && mediaPlayerContainer.dispatchTouchEvent(target, ev);
                    }

                    @Override
                    public boolean isSeekBarDragging() {
                        // Any active video is reported as dragging, which the touch layout uses
                        // when deciding who handles the gesture.
                        return mediaPlayerContainer != null && mediaPlayerContainer.isVideoActive();
                    }
                });
        birdTagIcon.setOnClickListener(view -> onBirdClick(view));
        backtraceEntryLayout.setOnClickListener(view -> onBacktraceClick(view));

    }

    /**
     * 显示预览列表，并默认选中第一项
     */
    private void showPreviewList(List<CameraMessageBean> mediaList) {
        // An empty list only clears the strip. It does not collapse the panel.
        if (mediaList == null || mediaList.isEmpty()) {
            clearPreview();
            return;
        }
        L.i(LOG_TAG, "displayPreviewData - mediaList size: " + mediaList.size());

        previewAdapter.updateData(mediaList);
        // 重置预览列表到开头
        if (previewRecyclerView != null) {
            // A new strip always starts scrolled to its first item.
            previewRecyclerView.scrollToPosition(0);
        }
        if (mediaPlayerContainer != null) {
            mediaPlayerContainer.setPreviewDataCount(mediaList.size());
        }

        CameraMessageBean first = mediaList.get(0);
        // The first item is shown right away through the same path as a tap on position 0.
        onPreviewItemSelected(first, 0);
        if (mediaViewStateManager != null && first != null) {
            mediaViewStateManager.updateSelection(first.getId(), 0);
        }

        if (previewRecyclerView != null) {
            // The gradient is recomputed after the strip has laid out its new items.
            previewRecyclerView.post(() -> onPreviewLayoutReady());
        }
    }

    private void showPreviewMedia(CameraMessageBean mediaBean, CameraFlipMode flipType) {
        if (mediaBean == null) {
            return;
        }

        if (mediaPlayerContainer != null) {
            mediaPlayerContainer.showMedia(mediaBean);

            // setCurrentPreviewBean runs only when this call makes the panel visible. When the
            // panel is already visible, currentPreviewBean and previewMediaType keep their earlier
            // values.
            if (!isPreviewVisible) {
                setPreviewVisible(true);
                setCurrentPreviewBean(mediaBean);
            }
            int pos = previewAdapter != null ? previewAdapter.getSelectedPosition() : -1;
            if (mediaViewStateManager != null) {
                mediaViewStateManager.updateSelection(mediaBean.getId(), pos);
            }
        } else {
            // Without a container, the media opens in a separate activity instead.
            openMediaFallback(mediaBean, flipType);
        }
    }

    /**
     * 显示预览面板
     */
    private void showPreviewPanel() {
        if (!isPreviewVisible) {
            setPreviewVisible(true);
        }
        // isPreviewVisible is already true at this point, so the last argument is always true. The
        // returned metrics replace the stored ones.
        containerMetrics = FragmentContainerManager.showContainer(
                playerFrame, touchInterceptorLayout, mainContainer, previewContainer, containerMetrics, isPreviewVisible);
    }

    public final void onPreviewOverlayClick(View view) {
        // currentMessageBean may be null when no media message is current. The listener is bound
        // only while it is not.
        presenter.openMessage(currentMessageBean);
    }

    private void scrollPreviewTo(int targetPosition) {
        if (previewAdapter != null && previewRecyclerView != null) {
            // The highlight is set before the smooth scroll so it moves at once. Then the same
            // selection path as a tap runs. A null item leaves the highlight moved but the media
            // unchanged.
            previewAdapter.setSelectedPosition(targetPosition);
            previewRecyclerView.smoothScrollToPosition(targetPosition);
            CameraMessageBean target = previewAdapter.getItem(targetPosition);
            if (target != null) {
                onPreviewItemSelected(target, targetPosition);
            }
        }
    }


    @Override
    public void onPlaybackStateChanged(boolean playing) {
        if (mediaViewStateManager != null) {
            mediaViewStateManager.setPlaying(playing);
        }
        // Reports playback state for the in-message scene under this device, so image-quality
        // handling elsewhere knows whether a preview is playing.
        SmartImageQualityPreviewStateTracker.updatePreviewState(
                mDevId,
                SmartImageQualityScene.IN_MESSAGE.getKey(),
                playing);
    }

    public final void updatePreviewLayout() {
        // Runs from a posted runnable, so it returns early once the activity is finishing.
        if (isFinishing()) {
            return;
        }
        Configuration config = getResources().getConfiguration();
        boolean isLandscape = config.orientation == Configuration.ORIENTATION_LANDSCAPE;
        if (isLandscape) {
            updateContainerLayout();
            return;
        }
        int width = getScreenWidth();
        if (width <= 0) {
            return;
        }
        // 16:9 高度
        int targetHeight = Math.round(width / (16f / 9f));
        if (targetHeight <= 0) {
            return;
        }

        ViewGroup.LayoutParams layoutParams = playerFrame.getLayoutParams();
        // Layout params are set only when the height actually changes, so an unchanged layout is
        // not requested again.
        if (layoutParams != null && layoutParams.height != targetHeight) {
            layoutParams.height = targetHeight;
            playerFrame.setLayoutParams(layoutParams);
        }
        // Posted so the container is measured after the new height has been laid out.
        playerFrame.post(() -> updateContainerLayout());
    }

    private void updateContainerLayout() {
        // The helper returns new metrics, which replace the stored ones for the next show, hide
        // and picker placement.
        containerMetrics = FragmentContainerManager.updateContainer(
                playerFrame,
                touchInterceptorLayout,
                mainContainer,
                containerMetrics
        );
    }

    /**
     * 预览布局就绪时的回调，用于更新渐变
     */
    public final void onPreviewLayoutReady() {
        updateGradientVisibility();
    }

    /**
     * 根据 hidden 隐藏或显示预览覆盖层和渐变
     */
    private void updateOverlayVisibility(boolean hidden) {
        if (previewOverlay != null) {
            previewOverlay.setVisibility(hidden ? View.GONE : View.VISIBLE);
        }
        if (gradientView != null) {
            gradientView.setVisibility(hidden ? View.GONE : View.VISIBLE);
            // When hidden, the gradient is also told to stop drawing, not only set to GONE.
            if (hidden) {
                gradientView.setGradientVisible(false);
            }
        }
    }

    private void setPreviewVisible(boolean visible) {
        // Only toggles the touch layout and the flag. Container sizing is left to the
        // FragmentContainerManager calls. Hiding also clears the list highlight, so messageAdapter
        // must exist.
        touchInterceptorLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        isPreviewVisible = visible;
        if (!visible) {
            messageAdapter.clearSelectedPosition();
        }
    }

    /**
     * Full reset: playback stopped, state manager cleared, container collapsed, flag and media
     * type reset, strip emptied and currentMessageBean cleared through clearPreview.
     */
    private void resetPreviewState() {
        // 停止当前媒体
        if (mediaPlayerContainer != null) {
            mediaPlayerContainer.stopCurrentMedia();
        }

        if (mediaViewStateManager != null) {
            mediaViewStateManager.reset();
        }

        // 隐藏预览容器
        containerMetrics = FragmentContainerManager.hideContainer(
                playerFrame, touchInterceptorLayout, mainContainer, previewContainer, containerMetrics);

        isPreviewVisible = false;
        previewMediaType = 103;
        currentPreviewBean = null;

        // 清空预览列表数据
        clearPreview();

    }

    private void resetGradient() {
        if (gradientView == null) return;

        // Gradient state is reset and the gradient hidden, to start from a known state when the
        // strip is created.
        gradientView.reset();
        gradientView.setGradientVisible(false);
    }


    private void clearPreview() {
        if (previewAdapter != null) {
            // The count is set to 0 along with the empty strip, so the container's count matches.
            previewAdapter.updateData(Collections.emptyList());
        }
        if (mediaPlayerContainer != null) {
            mediaPlayerContainer.setPreviewDataCount(0);
        }

        if (previewOverlay != null) {
            previewOverlay.setOnClickListener(null);
        }
        // 清空当前预览引用
        currentMessageBean = null;
    }

    /**
     * 重置 AI 标签映射表
     */
    private void resetAiTagMap() {
        // Created on first use and then emptied, so callers always get an empty map.
        if (aiTagMap == null) {
            aiTagMap = new HashMap<>();
        }
        aiTagMap.clear();
    }

    /**
     * 预览覆盖层可见时显示渐变，否则隐藏
     */
    private void updateGradientVisibility() {
        if (previewRecyclerView == null || gradientView == null) {
            return;
        }
        // The gradient is shown only while the overlay is VISIBLE. The strip's scroll position
        // does not affect it.
        if (previewOverlay != null && previewOverlay.getVisibility() == View.VISIBLE) {
            gradientView.setGradientVisible(true);
            return;
        }
        gradientView.setGradientVisible(false);
    }

    /**
     * 弹出日历面板，并填充已缓存的日历数据
     */
    private void showCalendarPicker() {
        showPicker(calendarPanel, true);
        // Cached marks are applied at once, so the picker shows known months without waiting for a
        // request.
        Map<String, List<String>> cachedData = presenter.getCalendarData();
        if (cachedData != null && !cachedData.isEmpty()) {
            onCalendarDataLoaded(cachedData);
        }
    }

    private void showClassTypePicker() {
        showPicker(classTypePanel, true);
    }

    private void hidePickers() {
        showPicker(null, false);
    }

    /**
     * 重置分类筛选并关闭面板
     */
    private void resetClassTypeFilter() {
        if (classTypeAdapter != null) {
            // Clears the panel's selection and closes the panel.
            classTypeAdapter.resetSelection();
        }
        hidePickers();
    }

    /**
     * 确认分类筛选，关闭面板并埋点
     */
    private void confirmClassTypeFilter() {
        if (classTypeAdapter != null) {
            // Commits the panel's selection, closes the panel and records the confirm stat.
            classTypeAdapter.commitSelection();
        }
        hidePickers();
        StatUtils.trackClassifyConfirm(mDevId);
    }

    private void showPicker(@Nullable View targetPicker, boolean visible) {
        // A null target with visible false closes both panels and clears both highlights. This is
        // the case hidePickers uses.
        if (targetPicker == null && !visible) {
            if (calendarPanel != null) {
                PickerAnimationUtils.animatePicker(calendarPanel, false, getScreenHeight());
            }
            if (classTypePanel != null) {
                PickerAnimationUtils.animatePicker(classTypePanel, false, getScreenHeight());
            }
            if (pickerMask != null) {
                pickerMask.setVisibility(View.GONE);
            }
            if (dateView != null) {
                dateView.setSelected(false);
            }
            if (classTypeSelectorLayout != null) {
                classTypeSelectorLayout.setSelected(false);
            }
            return;
        }
        // A null target with visible true does nothing.
        if (targetPicker == null) {
            return;
        }
        if (visible) {
            // Only one picker is open at a time: the other panel is animated closed first when it
            // is visible.
            View otherPicker = targetPicker == calendarPanel ? classTypePanel : calendarPanel;
            if (otherPicker != null && otherPicker.getVisibility() == View.VISIBLE) {
                PickerAnimationUtils.animatePicker(otherPicker, false, getScreenHeight());
            }
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) targetPicker.getLayoutParams();
            // The panel's top margin aligns with the bottom of the player container. A
            // non-positive result from the helper falls back to bottomLayout's top, and only
            // positive values are cached.
            int top = FragmentContainerManager.getContainerBottom(playerFrame, touchInterceptorLayout, containerMetrics.containerBottom);
            if (top > 0) {
                containerMetrics.containerBottom = top;
            } else if (bottomLayout != null) {
                top = bottomLayout.getTop();
            }
            params.topMargin = top;
            targetPicker.setLayoutParams(params);
            // Animation is posted so it starts after the new top margin has been applied.
            targetPicker.post(() -> showPickerAnimated(targetPicker));
            if (pickerMask != null) {
                pickerMask.setVisibility(View.VISIBLE);
            }
        } else {
            PickerAnimationUtils.animatePicker(targetPicker, false, getScreenHeight());
            if (pickerMask != null) {
                pickerMask.setVisibility(View.GONE);
            }
        }
        if (dateView != null) {
            // Each header control is highlighted only while its own panel is the one being shown.
            dateView.setSelected(targetPicker == calendarPanel && visible);
        }
        if (classTypeSelectorLayout != null) {
            classTypeSelectorLayout.setSelected(targetPicker == classTypePanel && visible);
        }
    }

    public final void showPickerAnimated(View targetPicker) {
        PickerAnimationUtils.animatePicker(targetPicker, true, getScreenHeight());
    }

    private void readIntentExtras() {
        // Every filter is reset first, so a bundle without them leaves no filter from a previous
        // value.
        msgTypeCodes = null;
        sourceIds = null;
        messageDateTimestamp = null;
        // Default media type is set before the empty-bundle return, so it applies even without
        // extras.
        defaultMediaType = 103;
        Bundle bundle = getIntent() != null ? getIntent().getExtras() : null;
        if (bundle == null || bundle.isEmpty()) {
            return;
        }
        readBundleFilters(bundle);
        // Defaults to true when the key is absent.
        showImageQuality = bundle.getBoolean("showImageQuality", true);

        L.i(LOG_TAG, "getBundleData from Intent - msgTypeCodes: " + msgTypeCodes
                + ", sourceIds: " + sourceIds
                + ", dateTimestamp: " + messageDateTimestamp);
    }

    public final void readBundleFilters(Bundle bundle) {
        msgTypeCodes = readStringList(bundle, "msgTypeCodes", "msgTypeCodes");
        sourceIds = readStringList(bundle, "sourceIds", "sourceIds");
        readMessageInfo(bundle);
    }

    /**
     * Both call sites pass the same key twice, so the fallback reads the same value again and
     * returns the same result.
     */
    public final List<String> readStringList(Bundle bundle, String primaryKey, String secondaryKey) {
        List<String> values = null;
        if (bundle.containsKey(primaryKey)) {
            values = parseStringList(bundle.get(primaryKey));
            // A primary value that parses to an empty or null list falls through to the secondary
            // key.
            if (values != null && !values.isEmpty()) {
                return values;
            }
        }

        if (!TextUtils.isEmpty(secondaryKey) && bundle.containsKey(secondaryKey)) {
            values = parseStringList(bundle.get(secondaryKey));
        }
        return values;
    }

    /**
     * 解析传入参数为 List<String>，支持 ArrayList、String[] 和 JSON 数组字符串
     *
     * @param value 要解析的值
     * @return 解析成功返回 List<String>，失败返回 null
     */
    public final List<String> parseStringList(Object value) {
        if (value == null) {
            return null;
        }

        // A non-empty ArrayList has each element converted with toString and nulls dropped. When
        // every element is null it returns null. An empty ArrayList falls through and ends as
        // null.
        if (value instanceof ArrayList) {
            ArrayList<?> arrayList = (ArrayList<?>) value;
            if (!arrayList.isEmpty()) {
                List<String> result = new ArrayList<>();
                for (Object item : arrayList) {
                    if (item != null) {
                        result.add(item.toString());
                    }
                }
                return result.isEmpty() ? null : result;
            }
        }

        // A non-empty String array is copied as it is, including any null or empty entries.
        if (value instanceof String[]) {
            String[] arr = (String[]) value;
            if (arr.length > 0) {
                return new ArrayList<>(Arrays.asList(arr));
            }
        }

        // 如果是 String，尝试解析为 JSON 数组格式
        if (value instanceof String) {
            String str = ((String) value).trim();
            // Only text wrapped in square brackets is tried as JSON. ["a","","b"] gives [a, b]
            // because empty items are dropped. Text that fails to parse returns null.
            if (str.startsWith("[") && str.endsWith("]")) {
                try {
                    JSONArray jsonArray = JSON.parseArray(str);
                    if (jsonArray != null && !jsonArray.isEmpty()) {
                        List<String> result = new ArrayList<>();
                        for (int i = 0; i < jsonArray.size(); i++) {
                            String item = jsonArray.getString(i);
                            if (!TextUtils.isEmpty(item)) {
                                result.add(item);
                            }
                        }
                        return result.isEmpty() ? null : result;
                    }
                } catch (Exception e) {
                    L.d(LOG_TAG, "Failed to parse JSON array string: " + str, e);
                }
            }
        }

        return null;
    }

    /**
     * 设置日期标签
     *
     * @param targetCalendar 目标日期
     */
    private void setDateLabel(Calendar targetCalendar) {
        if (dateView == null) {
            return;
        }
        // Today is shown as the today string. Other days use the formatted label, which
        // updateDateButtonState later compares against.
        String dateText = isToday(targetCalendar)
                ? getString(R.string.N2)
                : formatCalendarLabel(targetCalendar);
        dateView.setText(dateText);
        updateDateButtonState();
    }

    /**
     * 切换日期，goBack=true 表示前一天，false 表示后一天
     */
    private void switchDate(boolean goBack) {
        // The presenter moves its own day while currentCalendar is moved separately below, so the
        // two must stay in step for getCurrentDateString.
        if (goBack) {
            presenter.loadPreviousDay();
        } else {
            presenter.loadNextDay();
        }
        setDateLabel(shiftCalendarDay(goBack));
    }

    public final Calendar shiftCalendarDay(boolean goBack) {
        // Calendar.add handles rollover, so the 1st minus one day becomes the last day of the
        // previous month. The shared calendar is changed in place and returned.
        currentCalendar.add(Calendar.DAY_OF_MONTH, goBack ? -1 : 1);
        return currentCalendar;
    }

    /**
     * 当前为今天时禁用后一天按钮
     */
    private void updateDateButtonState() {
        if (nextDayButton == null || dateView == null) {
            return;
        }

        // Today is detected by comparing the label text with the today string, not by checking the
        // calendar. At today the next-day button is disabled and dimmed to half opacity.
        boolean isToday = getString(R.string.N2).equals(dateView.getText().toString());
        nextDayButton.setEnabled(!isToday);
        nextDayButton.setAlpha(isToday ? 0.5f : 1.0f);
    }

    private String formatCalendarLabel(Calendar targetCalendar) {
        return NmcDateUtils.formatCalendarLabel(this, targetCalendar);
    }

    private boolean isToday(Calendar calendar) {
        return NmcDateUtils.isToday(calendar);
    }

    private String formatDate(Date date) {
        return NmcDateUtils.formatDate(date);
    }

    private String getCurrentDateString() {
        if (dateView != null) {
            String dateText = dateView.getText().toString();
            // When the label shows today, the date comes from the clock. Otherwise it comes from
            // currentCalendar. Without dateView it falls back to today's date.
            if (getString(R.string.N2).equals(dateText)) {
                return formatDate(new Date());
            }
            try {
                return formatDate(currentCalendar.getTime());
            } catch (Exception e) {
                L.d(LOG_TAG, "Error parsing current date: " + dateText, e);
            }
        }
        return formatDate(new Date());
    }

    private int findFirstMediaIndex(List<CameraMessageBean> messages) {
        if (messages == null || messages.isEmpty()) {
            return -1;
        }
        // Returns the index of the first message with preview media, or -1 when none has any.
        for (int i = 0; i < messages.size(); i++) {
            if (isMediaMessage(messages.get(i))) {
                return i;
            }
        }
        return -1;
    }

    private boolean isMediaMessage(CameraMessageBean bean) {
        return NmcMediaUtils.hasPreviewMedia(bean);
    }

    /**
     * 将时间戳转换为当天的开始时间（00:00:00）
     */
    private long toStartOfDayMillis(Long timestamp) {
        return NmcDateUtils.toStartOfDayMillis(timestamp);
    }

    /**
     * 弹出删除确认
     */
    private void showDeleteConfirm() {
        if (presenter != null) {
            // The dialog's confirm action calls onDeleteConfirmed.
            presenter.showDeleteConfirmDialog(getString(R.string.cd), () -> onDeleteConfirmed());
        }
    }

    @Override
    public String getPageName() {
        // 外部传入标题时优先使用
        if (!TextUtils.isEmpty(pageTitleOverride)) {
            // An intent title replaces the default page name in the toolbar and when leaving edit
            // mode.
            return pageTitleOverride;
        }
        return getString(R.string.V5);
    }

    @Override
    public void initToolbar() {
        super.initToolbar();
        // The title comes from getPageName, so readIntentExtras must run before initUi to set the
        // override.
        titleView.setText(getPageName());
        if (CameraUIThemeUtils.getCurrentThemeResId() == R.style.Camera_Theme_Light) {
            setDisplayHomeAsUpEnabled(R.drawable.i1, null);
        } else {
            setDisplayHomeAsUpEnabled(R.drawable.h1, null);
        }

    }

    /**
     * 根据是否应用了筛选更新筛选图标
     */
    private void updateFilterIcon(boolean filterApplied) {
        if (filterIcon == null) return;

        if (filterApplied) {
            filterIcon.setImageResource(R.drawable.Q1);
        } else {
            // The unfiltered icon comes from a theme attribute. If it resolves to nothing the icon
            // is cleared. The TypedArray is recycled in finally even when setting the image
            // throws.
            TypedArray ta = obtainStyledAttributes(new int[]{R.attr.E});
            try {
                int resId = ta.getResourceId(0, 0);
                if (resId != 0) {
                    filterIcon.setImageResource(resId);
                } else {
                    filterIcon.setImageDrawable(null);
                }
            } finally {
                ta.recycle();
            }
        }
    }

    private int computeInitialPosition(List<CameraMessageBean> messages) {
        int targetPosition = -1;
        // The intent's message id and day apply to the first auto-selection only. Both are cleared
        // afterwards, so later loads see no date filter and just pick the first media message.
        if (hasDateFilter()) {
            targetPosition = findInitialPosition(messages);
            // 仅在首次加载时使用，之后清除
            messageDateTimestamp = null;
            messageMediaId = null;
        }
        if (targetPosition < 0) {
            targetPosition = findFirstMediaIndex(messages);
        }
        return targetPosition;
    }

    private int findInitialPosition(List<CameraMessageBean> messages) {
        int index = -1;
        // 首先根据 messageId 查找
        if (!TextUtils.isEmpty(messageMediaId)) {
            index = findPositionById(messages, messageMediaId);
            L.i(LOG_TAG, "findInitialMessage - by id: " + messageMediaId + ", position: " + index);
        }

        // 找不到时根据日期查找
        if (index < 0 && messageDateTimestamp != null) {
            String targetDateStr = formatDateFromTimestamp(messageDateTimestamp);
            index = findPositionByDate(messages, targetDateStr);
            L.i(LOG_TAG, "findInitialMessage - by date: " + targetDateStr + ", position: " + index);
        }
        // 找到的消息是纯文本时，切换到第一条有媒体的消息
        if (index >= 0 && index < messages.size() && NmcMediaUtils.isTextOnly(messages.get(index))) {
            L.i(LOG_TAG, "findInitialMessage - found message is text-only, searching for first media message instead.");
            int firstMediaIndex = findFirstMediaIndex(messages);
            if (firstMediaIndex >= 0) {
                L.i(LOG_TAG, "findInitialMessage - switched from text message to media message at position: " + firstMediaIndex);
                index = firstMediaIndex;
            } else {
                L.i(LOG_TAG, "findInitialMessage - no media message found in list, keeping initial position.");
            }
        }
        return index;
    }

    private int findPositionById(List<CameraMessageBean> messages, String targetId) {
        if (messages == null || messages.isEmpty() || TextUtils.isEmpty(targetId)) {
            return -1;
        }
        for (int i = 0; i < messages.size(); i++) {
            CameraMessageBean bean = messages.get(i);
            if (bean == null) {
                continue;
            }
            String beanId = bean.getId();
            // Empty ids are skipped. The first match wins.
            if (!TextUtils.isEmpty(beanId) && targetId.equals(beanId)) {
                L.i(LOG_TAG, "Found message matching id " + targetId + " at position " + i);
                return i;
            }
        }
        L.i(LOG_TAG, "No message found matching id: " + targetId);
        return -1;
    }

    private int findPositionByDate(List<CameraMessageBean> messages, String dateStr) {
        if (messages == null || messages.isEmpty() || TextUtils.isEmpty(dateStr)) {
            return -1;
        }
        for (int i = 0; i < messages.size(); i++) {
            CameraMessageBean bean = messages.get(i);
            if (bean == null) {
                continue;
            }
            // Uses getTime when it is positive, otherwise parses getDateTime as a number. A
            // 10-digit value counts as seconds and is scaled by 1000, while a 13-digit value is
            // kept as milliseconds.
            long longTime = bean.getTime();
            if (longTime <= 0) {
                String dateTime = bean.getDateTime();
                if (TextUtils.isEmpty(dateTime)) {
                    continue;
                }
                try {
                    longTime = Long.parseLong(dateTime.trim());
                } catch (NumberFormatException e) {
                    L.w(LOG_TAG, "Failed to parse dateTime: " + dateTime);
                    continue;
                }
                // 如果是秒级时间戳，转换为毫秒
                if (longTime < 1000000000000L) {
                    longTime = longTime * 1000;
                }
            } else if (longTime < 1000000000000L) {
                // 如果是秒级时间戳，转换为毫秒
                longTime = longTime * 1000;
            }
            // Each message's day is formatted as yyyyMMdd and compared with the target string. The
            // first message on that day wins.
            if (dateStr.equals(CameraTimeUtil.formatTime(longTime, "yyyyMMdd"))) {
                L.i(LOG_TAG, "Found message matching date " + dateStr + " at position " + i);
                return i;
            }
        }
        L.i(LOG_TAG, "No message found matching date: " + dateStr);
        return -1;
    }

    /**
     * 根据时间戳格式化日期字符串
     *
     * @param timestamp 时间戳
     * @return 格式化的日期字符串，无效时返回今天的日期
     */
    private String formatDateFromTimestamp(Long timestamp) {
        // A null or non-positive timestamp gives today's date. Otherwise local midnight of that
        // day is formatted.
        if (timestamp == null || timestamp <= 0) {
            return formatDate(new Date());
        }

        long startOfDayMillis = toStartOfDayMillis(timestamp);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(startOfDayMillis);
        return formatDate(calendar.getTime());
    }

    public final void loadPlaybackSwitch() {
        playbackSwitchService.queryPlaybackSwitch(new ThingSmartPlaybackSwitchService.QueryCallback() {
            @Override
            public void onResult(Boolean result, Exception e) {
                // A null result, including an error, counts as switched off. Each result
                // recomputes whether the backtrace entry is shown.
                playbackSwitchEnabled = result != null ? result.booleanValue() : false;
                updateBacktraceEntryVisibility();
            }
        });
    }

    /**
     * 查询鸟类识别能力及服务状态
     */
    public final void loadBirdCapability() {
        if (birdIdentityService != null && birdIdentityService.getPresenter() != null) {
            // Two chained requests: device capacity first, then the service state. isBirdSupported
            // becomes true when either the capacity is true or the service is RUNNING. A failure
            // in either request leaves it unchanged.
            birdIdentityService.getPresenter().getBirdIdentityCapacity(mDevId, new Business.ResultListener<Boolean>() {
                @Override
                public void onFailure(BusinessResponse response, Boolean result, String apiName) {
                    L.d(LOG_TAG, "getBirdIdentityCapacity " + response.getErrorMsg());
                }

                @Override
                public void onSuccess(BusinessResponse response, Boolean result, String apiName) {
                    boolean hasCapacity = result != null && result;
                    if (birdIdentityService != null && birdIdentityService.getPresenter() != null) {
                        birdIdentityService.getPresenter().getBirdIdentityService("bird_identify",
                                new Business.ResultListener<RecognitionServiceEnum>() {
                                    @Override
                                    public void onFailure(BusinessResponse serviceResponse, RecognitionServiceEnum state, String serviceApiName) {
                                    }

                                    @Override
                                    public void onSuccess(BusinessResponse serviceResponse, RecognitionServiceEnum state, String serviceApiName) {
                                        isBirdSupported = hasCapacity || state == RecognitionServiceEnum.RUNNING;
                                    }
                                });
                    }
                }
            });
        }
    }


    private void openMediaFallback(CameraMessageBean bean, CameraFlipMode flipType) {
        // Picks one URL by media type. 101 takes the first audio, 102 the first image URL or
        // getAttachPics when there are none, and 100 or 104 the first video. Any other type, or a
        // missing array, leaves the URL empty and nothing opens.
        int mediaType = MessageMediaExtractor.getMediaType(bean);
        String url = "";
        if (mediaType == 101
                && bean.getAttachAudios() != null && bean.getAttachAudios().length > 0) {
            url = bean.getAttachAudios()[0];
        } else if (mediaType == 102) {
            String[] images = MessageMediaExtractor.getImageUrls(bean);
            url = images.length > 0 ? images[0] : bean.getAttachPics();
        } else if ((mediaType == 100 || mediaType == 104)
                && bean.getAttachVideos() != null && bean.getAttachVideos().length > 0) {
            url = bean.getAttachVideos()[0];
        }
        if (!TextUtils.isEmpty(url)) {
            gotoActivity(BaseCameraMediaActivity.createIntent(url, mediaType, "https", this, mDevId, false, bean.getMsgTitle(), bean.getTime(), bean.getId(), presenter.getMediaConfig(), flipType));
        } else {
            L.w(LOG_TAG, "Fallback failed, URL is empty for mediaType: " + mediaType);
        }
    }

    private void onCalendarYearChanged(int year, int month) {
        calendarHeaderView.setYearMonth(year, month);
    }


    public final void onCloudVideoLoaded(CameraMessageBean messageBean, boolean success) {
        L.i(LOG_TAG, "loadCloudVideoPreview - fetchCloudVideoDataForMessage callback, success: " + success);
        // Runs on the UI thread and extracts the media even when success is false, using whatever
        // the bean holds.
        runOnUiThread(() -> {
            List<CameraMessageBean> mediaList = MessageMediaExtractor.extractMediaList(messageBean, this, createVideoPlayer(), createMjpegCallback());
            showPreviewList(mediaList);
            onPreviewLoadComplete();
        });
    }

    private void onPreviewLoadComplete() {
        // Only clears isPreviewLoading. Nothing else is reset here.
        isPreviewLoading = false;
        L.i(LOG_TAG, "onPreviewDataLoadComplete - isInitialLoadingComplete: " + isInitialLoadingComplete);
    }

    public final void onCalendarMonthScrolled(int year, int month) {
        L.i(LOG_TAG, "Calendar scrolled to: " + year + "-" + month);
        // The header receives month minus one, while the cache check and request receive the month
        // as given.
        calendarHeaderView.setYearMonth(year, month - 1);
        requestCalendarData(year, month);
    }

    /**
     * 创建消息视频播放器，并创建用于 MJPEG 转换的云设备
     */
    private IThingCloudVideo createVideoPlayer() {
        try {
            // Each call creates a new player and cloud device that use the cache directory. It
            // returns null when the message module is absent, mDevId is null, or any exception is
            // thrown.
            if (ThingIPCSdk.getMessage() != null) {
                IThingCloudVideo cloudVideo = ThingIPCSdk.getMessage().createVideoMessagePlayer();
                if (cloudVideo != null && mDevId != null) {
                    // Device creation is asynchronous and its result is not waited on. The player
                    // is returned before the device is ready.
                    cloudVideo.createCloudDevice(getCacheDir().getPath(), mDevId, new OperationDelegateCallBack() {
                        @Override
                        public void onFailure(int sessionId, int requestId, int errorCode) {
                            L.w(LOG_TAG, "Failed to create cloudVideo device, error: " + errorCode);
                        }

                        @Override
                        public void onSuccess(int sessionId, int requestId, String data) {
                            L.i(LOG_TAG, "CloudVideo device created successfully for MJPEG conversion");
                        }
                    });
                    return cloudVideo;
                }
            }
        } catch (Exception e) {
            L.d(LOG_TAG, "Error creating cloudVideo instance: " + e.getMessage());
            e.printStackTrace();
        }
        return null;
    }

    public final void onMultiFragmentsVideoLoaded(CameraMessageBean messageBean, boolean success) {
        L.i(LOG_TAG, "loadMultiFragmentsVideoPreview - fetchMultiFragmentsVideoData callback, success: " + success);
        // Runs on the UI thread whatever the fetch result, so the preview is built from whatever
        // data the bean now holds.
        runOnUiThread(() -> {
            loadMultiFragmentsPreview(messageBean);
        });
    }

    public final void loadMultiFragmentsPreview(CameraMessageBean messageBean) {
        List<CameraMessageBean> mediaList = MessageMediaExtractor.extractMediaList(messageBean, this, createVideoPlayer(), createMjpegCallback());
        showPreviewList(mediaList);
        onPreviewLoadComplete();
    }

    /**
     * 加载多片段视频预览；无 cloudVideoFiles 时先异步获取
     *
     * @param messageBean 消息数据
     */
    private void loadMultiFragmentsVideoPreview(CameraMessageBean messageBean) {
        L.i(LOG_TAG, "loadMultiFragmentsVideoPreview - messageId: " + (messageBean != null ? messageBean.getId() : "null"));
        if (messageBean == null) {
            onPreviewLoadComplete();
            return;
        }
        // Multi-fragment video needs cloud file data. When it is already present the preview is
        // built at once, otherwise it is built in onMultiFragmentsVideoLoaded.
        if (!TextUtils.isEmpty(messageBean.getCloudVideoFiles())) {
            List<CameraMessageBean> mediaList = MessageMediaExtractor.extractMediaList(messageBean, this, createVideoPlayer(), createMjpegCallback());
            showPreviewList(mediaList);
            onPreviewLoadComplete();
            return;
        }

        presenter.fetchMultiFragmentsVideoData(messageBean, success -> onMultiFragmentsVideoLoaded(messageBean, success));
    }

    /**
     * 检查设备是否支持云存储
     *
     * @param deviceId 设备ID
     * @return true 如果支持云存储，false 否则
     */
    public final boolean supportsCloudStorageOf(String deviceId) {
        // Without the cloud module the device counts as not supporting cloud storage.
        IThingIPCCloud cloudService = ThingIPCSdk.getCloud();
        if (null != cloudService) {
            return cloudService.isSupportCloudStorage(deviceId);
        }
        return false;
    }

    public final void updateBacktraceEntryVisibility() {
        // Runs on the UI thread because it is called from the playback-switch callback.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                boolean showSearch;
                try {
                    // The ai_text_search pack flag defaults to an app boolean resource. Any
                    // exception hides the entry.
                    showSearch = PackConfig.getBoolean("ai_text_search", MicroContext.getApplication().getResources().getBoolean(R.bool.a));
                } catch (Exception e) {
                    L.e(LOG_TAG, "  " + e.getMessage());
                    showSearch = false;
                }

                // Only home role values 1 or 2 qualify.
                boolean hasHomeRole = FamilyManagerUtils.getCurrentHomeRole() == 1
                        || FamilyManagerUtils.getCurrentHomeRole() == 2;

                // All five conditions must hold: search enabled, device not shared, qualifying
                // role, cloud storage supported and playback switch on. Any one failing hides the
                // entry.
                if (showSearch
                        && !checkDeviceShared(mDevId)
                        && hasHomeRole
                        && supportsCloudStorageOf(mDevId)
                        && playbackSwitchEnabled) {
                    backtraceEntryLayout.setVisibility(View.VISIBLE);
                    return;
                }
                backtraceEntryLayout.setVisibility(View.GONE);
            }
        });
    }


    private void openBirdRecognition() {
        L.i(LOG_TAG, "Bird recognition button clicked");
        if (null != birdIdentityService && null != birdIdentityService.getPresenter()) {
            // Without bird support the presenter's buyCloudStorage runs. Otherwise a mini app
            // opens on a fixed route with the device id and, when known, birdName. The stat is
            // recorded in both branches, but only when the service is present.
            if (!isBirdSupported) {
                birdIdentityService.getPresenter().buyCloudStorage(mDevId);
            } else {
                Bundle bundle = new Bundle();
                bundle.putString("url", "godzilla://tyl5uckw3xq7wplqpv/pages/home/index");
                bundle.putString("deviceId", mDevId);
                if (null != birdName) {
                    bundle.putString("birdName", birdName);
                }
                UrlBuilder urlBuilder = new UrlBuilder(NewMessageCenterActivity.this, "miniApp").putExtras(bundle);
                UrlRouter.execute(urlBuilder);
            }

            StatUtils.trackBirdRecognitionClick(mDevId);
        }
    }

    public final String getDateTimestampString() {
        String dateStr = getCurrentDateString();
        // Expects an 8-character yyyyMMdd string. Characters 0–4 are the year, 4–6 the month
        // (minus 1 for Calendar) and 6–8 the day. Local midnight of that day is returned in
        // seconds. Any failure returns the current time in seconds.
        if (!TextUtils.isEmpty(dateStr) && dateStr.length() == 8) {
            try {
                int year = Integer.parseInt(dateStr.substring(0, 4));
                int month = Integer.parseInt(dateStr.substring(4, 6));
                int day = Integer.parseInt(dateStr.substring(6, 8));
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, month - 1);
                calendar.set(Calendar.DAY_OF_MONTH, day);
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);
                return String.valueOf(calendar.getTimeInMillis() / 1000);
            } catch (Exception e) {
                L.d(LOG_TAG, "Error parsing date string: " + dateStr, e);
            }
        }
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    public void openBacktrace() {

        long homeId = FamilyManagerUtils.getCurrentHomeId();

        // 构建跳转参数
        Bundle bundle = new Bundle();
        bundle.putString("url", "godzilla://ty8vxoo9yhloxmhdmp/pages/backtrace/index");
        bundle.putString("devId", mDevId);
        // homeId and the timestamp are passed as strings. specificId is the current millisecond
        // time, so it differs on each call.
        bundle.putString("homeId", String.valueOf(homeId));
        bundle.putString("dateTimestamp", getDateTimestampString());
        bundle.putString("specificId", String.valueOf(System.currentTimeMillis()));

        // 跳转到小程序页面
        UrlBuilder urlBuilder = new UrlBuilder(NewMessageCenterActivity.this, "miniApp").putExtras(bundle);
        UrlRouter.execute(urlBuilder);
        L.i(LOG_TAG, " dateTimestamp " + bundle.getString("dateTimestamp") + " specificId " + bundle.getString("specificId"));
    }


    public final boolean checkDeviceShared(String deviceId) {
        // A device the home data does not know counts as not shared.
        DeviceBean devBean = ThingIPCSdk.getHomeProxy().getDataInstance().getDeviceBean(deviceId);
        if (devBean != null) {
            boolean isShared = devBean.getIsShare();
            L.i(LOG_TAG, " deviceId=" + deviceId + ", isShared=" + isShared);
            return isShared;
        }
        L.w(LOG_TAG, "DeviceBean is null, share fail");
        return false;

    }

    public final void onPushGuideClick(View view) {
        // Opens the push-permission guide for this device and marks that it came from this screen.
        UrlBuilder urlBuilder = new UrlBuilder(NewMessageCenterActivity.this, "push_permission_guide");
        Bundle bundle = new Bundle();
        bundle.putString("extra_camera_uuid", mDevId);
        bundle.putBoolean("isFromNewMessageCenter", true);
        urlBuilder.putExtras(bundle);
        UrlRouter.execute(urlBuilder);
    }

    /**
     * 根据编辑模式和全选状态更新全选按钮文本
     */
    private void updateSelectAllText() {
        if (selectAllView == null || presenter == null) {
            return;
        }
        // Outside edit mode the button always shows the plain select-all text.
        if (presenter.getSelectMode().getState() <= 0) {
            selectAllView.setText(R.string.gd);
            return;
        }
        selectAllView.setText(isAllSelected() ? R.string.Nc : R.string.gd);

    }

    private void updateSelectionUi() {
        if (messageAdapter == null || actionLayout == null) {
            return;
        }
        int selectedCount = messageAdapter.getSelectedCount();
        // The delete area is enabled, and its text fully opaque, only while at least one message
        // is selected. Otherwise the text is dimmed to half opacity.
        actionLayout.setEnabled(selectedCount > 0);
        if (deleteTextView != null) {
            if (selectedCount > 0) {
                deleteTextView.setAlpha(1f);
            } else {
                deleteTextView.setAlpha(0.5f);
            }
        }
        updateSelectAllText();
    }

    /**
     * 切换选择模式并更新相关控件状态
     */
    private void applySelectMode(ICameraMessageCenterModel.SelectModeEnum selectModeEnum) {
        // Any mode with a positive state counts as editing. The adapter switches its edit display
        // first, then the header controls change accordingly.
        presenter.setSelectMode(selectModeEnum);
        messageAdapter.setEditMode(selectModeEnum.getState() > 0);
        boolean isEdit = selectModeEnum.getState() > 0;

        selectionBar.setVisibility(isEdit ? View.VISIBLE : View.GONE);

        cancelEditButton.setVisibility(isEdit ? View.VISIBLE : View.GONE);
        editButton.setVisibility(isEdit ? View.GONE : View.VISIBLE);

        // 编辑模式下禁用分类筛选入口
        if (classTypeSelectorLayout != null) {
            classTypeSelectorLayout.setClickable(!isEdit);
            classTypeSelectorLayout.setEnabled(!isEdit);
            classTypeSelectorLayout.setAlpha(isEdit ? 0.5f : 1.0f);
        }

        if (dividerView != null) {
            dividerView.setClickable(!isEdit);
            dividerView.setEnabled(!isEdit);
            dividerView.setAlpha(isEdit ? 0.5f : 1.0f);
        }

        // 禁用日期相关控件的点击
        if (dateView != null) {
            dateView.setClickable(!isEdit);
            dateView.setEnabled(!isEdit);
        }
        if (previousDayButton != null) {
            previousDayButton.setClickable(!isEdit);
            previousDayButton.setEnabled(!isEdit);
        }
        if (nextDayButton != null) {
            nextDayButton.setClickable(!isEdit);
            nextDayButton.setEnabled(!isEdit);
        }

        // Each mode then sets the selection and label. SELECT_ALL and SELECT_NONE change only the
        // selection, while UN_EDIT and EDIT also change the title.
        switch (selectModeEnum) {
            case SELECT_ALL:
                messageAdapter.selectAll();
                selectAllView.setText(R.string.Nc);
                break;
            case SELECT_NONE:
                messageAdapter.clearSelection();
                selectAllView.setText(R.string.gd);
                break;
            case UN_EDIT:
                messageAdapter.clearSelection();
                titleView.setText(getPageName());
                selectAllView.setText(R.string.gd);
                break;
            case EDIT:
                messageAdapter.clearSelection();
                selectAllView.setText(R.string.gd);
                titleView.setText(R.string.S);
                // Entering edit mode also closes the preview, matching onEditClick.
                closePreviewPanel();
                break;
            default:
                break;
        }
        updateSelectionUi();
    }


    private boolean isAllSelected() {
        if (messageAdapter == null) {
            return false;
        }
        int messageBeanCount = messageAdapter.getItemCount();
        // An empty list never counts as all selected, so pressing select-all on it goes to
        // SELECT_ALL.
        return messageBeanCount > 0 && messageAdapter.getSelectedCount() == messageBeanCount;
    }


    /**
     * 删除确认后的回调
     */
    private void onDeleteConfirmed() {
        // Deletes only if something is still selected when the dialog is confirmed.
        if (messageAdapter != null && messageAdapter.getSelectedCount() != 0) {
            presenter.deleteSelectedMessages();
        }
    }


    @Override
    public void onMessageLoadFinished() {
        // Clears the spinner, the refresh indicator and isDataLoading immediately rather than in a
        // post. isPendingRefresh is left as it is.
        stopMessageLoading();
        if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
        isDataLoading = false;

    }

    @Override
    public void rxOnClick(View v) {
        // Only the delete area's id is handled, and only with at least one selected message, which
        // opens the confirm dialog.
        if (v.getId() == R.id.t3 && messageAdapter.getSelectedCount() > 0) {
            showDeleteConfirm();
        }
    }

    /**
     * 开始加载更多
     */
    private void startMessageLoading() {
        if (messageAdapter != null) {
            messageAdapter.showLoading();
        }
    }

    /**
     * 停止消息列表加载状态
     */
    private void stopMessageLoading() {
        if (messageAdapter != null) {
            messageAdapter.hideLoading();
        }
    }

    /**
     * 从外部传参中读取消息 id、标题和消息时间
     */
    public final void readMessageInfo(Bundle bundle) {
        try {
            // Each value is set only when present, so missing keys leave the fields as
            // readIntentExtras reset them.
            String msgId = bundle.getString("message_media_id");
            if (!TextUtils.isEmpty(msgId)) {
                this.messageMediaId = msgId;
                L.i(LOG_TAG, "Extracted msgId from msgInfo: " + msgId);
            }

            String titleName = bundle.getString("title");
            if (!TextUtils.isEmpty(titleName)) {
                this.pageTitleOverride = titleName;
                L.i(LOG_TAG, "Extracted titleName from msgInfo: " + titleName);
            }

            // 同时处理秒/毫秒两种时间戳格式
            long msgTime = bundle.getLong("message_media_date");
            if (msgTime > 0) {
                // 秒级时间戳转换为毫秒
                if (msgTime < 1000000000000L) {
                    msgTime = msgTime * 1000;
                }
                this.messageDateTimestamp = msgTime;
                L.i(LOG_TAG, "Extracted msgTime from msgInfo: " + msgTime);
            }
        } catch (Exception e) {
            L.d(LOG_TAG, "Error extracting data from msgInfo: " + e.getMessage(), e);
        }
    }

    /**
     * 更新呼叫提醒提示的可见性
     * <p>
     * 仅在选中的消息 msgCode 为 ipc_unconnected 或 ipc_refuse 时显示
     *
     * @param messageBean 消息数据
     */
    public final void updateCallNotificationTipsVisibility(CameraMessageBean messageBean) {
        if (callNotificationTipsLayout == null) {
            L.w(LOG_TAG, "updateCallNotificationTipsVisibility - callNotificationTipsLayout is null");
            return;
        }

        if (messageBean == null) {
            L.i(LOG_TAG, "updateCallNotificationTipsVisibility - messageBean is null, hiding tips layout");
            callNotificationTipsLayout.setVisibility(View.GONE);
            return;
        }

        String msgCode = messageBean.getMsgCode();
        boolean shouldShowTips = "ipc_unconnected".equals(msgCode) || "ipc_refuse".equals(msgCode);

        L.i(LOG_TAG, "updateCallNotificationTipsVisibility: "
                + ", shouldShow: " + shouldShowTips
                + ", real msgCode: " + msgCode
                + ", messageId: " + messageBean.getId());

        callNotificationTipsLayout.setVisibility(shouldShowTips ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClassifyTypesLoaded(List<NmcClassifyTypeBean> list) {
        // A null list keeps the current tags and categories. An empty list clears the tag map and
        // the default category.
        if (list == null) {
            return;
        }
        resetAiTagMap();
        // The first entry is taken as the default category for isDefaultClassifySelection.
        defaultClassifyType = list.isEmpty() ? null : list.get(0);
        for (NmcClassifyTypeBean bean : list) {
            if (bean.getMsgTagList() != null) {
                for (AITagBean tagBean : bean.getMsgTagList()) {
                    aiTagMap.put(tagBean.getCode(), tagBean);
                }
            }
        }
        messageAdapter.setAiTagMap(aiTagMap);
        classTypeAdapter.setData(list);
        // The icon is reset to unfiltered on each load, before any preset filter is applied.
        updateFilterIcon(false);
        // The listener is attached after the data is set, then the intent's filter is applied
        // once.
        classTypeAdapter.setOnSelectionChangedListener(selected -> onClassifySelectionChanged(selected));
        applyInitialClassifyFilter();
    }

    /**
     * 把 Intent 传入的 msgTypeCodes / sourceIds 应用到分类面板（仅一次）
     */
    private void applyInitialClassifyFilter() {
        if (isClassifyApplied) {
            return;
        }
        // Needs at least one non-empty list from the intent. Otherwise nothing is preset and
        // isClassifyApplied stays false.
        if (msgTypeCodes == null || msgTypeCodes.isEmpty()) {
            if (sourceIds == null || sourceIds.isEmpty()) {
                return;
            }
        }
        if (classTypeAdapter != null) {
            isClassifyApplied = true;
            // requestMessageList already ran the first query, so if setting these codes fires
            // onClassifySelectionChanged, that call only updates the tags and icon.
            skipNextFilterRequest = true;
            classTypeAdapter.setSelectedCodes(msgTypeCodes, sourceIds);
        }
    }

    public final void onClassifySelectionChanged(List selected) {
        // The skip flag is read and cleared together, so it affects exactly one selection
        // callback.
        boolean skipRequest = skipNextFilterRequest;
        skipNextFilterRequest = false;
        applyClassifySelection(selected, skipRequest);
    }

    /**
     * 根据选中的分类和 AI 标签汇总消息码并请求筛选
     *
     * @param selectedItems 选中的分类 / AI 标签
     * @param skipRequest   为 true 时只更新界面，不请求数据
     */
    private void applyClassifySelection(List<Object> selectedItems, boolean skipRequest) {
        // Linked sets keep the order of first appearance and drop duplicates. A category with
        // codes [a, b] and a tag mapped to [b, c] give normal codes [a, b, c].
        Map<String, AITagBean> selectedTags = new LinkedHashMap<>();
        LinkedHashSet<String> normalMsgCodes = new LinkedHashSet<>();
        LinkedHashSet<String> aiTagCodes = new LinkedHashSet<>();
        for (Object item : selectedItems) {
            if (item instanceof NmcClassifyTypeBean) {
                List<String> msgCode = ((NmcClassifyTypeBean) item).getMsgCode();
                if (msgCode != null) {
                    normalMsgCodes.addAll(msgCode);
                }
                continue;
            }
            if (item instanceof AITagBean) {
                AITagBean tagBean = (AITagBean) item;
                if (!TextUtils.isEmpty(tagBean.getCode())) {
                    aiTagCodes.add(tagBean.getCode());
                    selectedTags.put(tagBean.getCode(), tagBean);
                    if (classTypeAdapter != null) {
                        List<String> tagMsgCodes = classTypeAdapter.getMsgCodesForBean(tagBean);
                        if (tagMsgCodes != null) {
                            normalMsgCodes.addAll(tagMsgCodes);
                        }
                    }
                }
            }
        }
        // The adapter receives only the selected AI tags, one per code, in selection order.
        messageAdapter.setAiTags(new ArrayList<>(selectedTags.values()));
        // An empty set becomes null, so the presenter receives null instead of an empty list.
        List<String> normalCodeList = normalMsgCodes.isEmpty() ? null : new ArrayList<>(normalMsgCodes);
        List<String> aiTagCodeList = aiTagCodes.isEmpty() ? null : new ArrayList<>(aiTagCodes);
        L.e(LOG_TAG, "normalMsgCodes: " + normalCodeList);
        // The icon shows a filter whenever the selection is more than the default category alone.
        // This holds even when the request is skipped.
        boolean filterApplied = !isDefaultClassifySelection(selectedItems);
        if (!skipRequest) {
            presenter.applyClassifyFilter(normalCodeList, aiTagCodeList);
        }
        updateFilterIcon(filterApplied);
    }

    /**
     * 选中项为空，或仅选中了默认分类时返回 true
     */
    private boolean isDefaultClassifySelection(List<Object> selectedItems) {
        if (selectedItems == null || selectedItems.isEmpty()) {
            return true;
        }
        // A single item counts as the default when it is the default category by identity, by
        // non-empty class name, or by non-empty describe. Two or more items never count as the
        // default.
        if (selectedItems.size() == 1) {
            Object item = selectedItems.get(0);
            if (item instanceof NmcClassifyTypeBean) {
                NmcClassifyTypeBean bean = (NmcClassifyTypeBean) item;
                if (defaultClassifyType != null) {
                    if (bean == defaultClassifyType) {
                        return true;
                    }
                    String defaultClassName = defaultClassifyType.getClassName();
                    if (!TextUtils.isEmpty(defaultClassName) && TextUtils.equals(defaultClassName, bean.getClassName())) {
                        return true;
                    }
                    String defaultDescribe = defaultClassifyType.getDescribe();
                    if (!TextUtils.isEmpty(defaultDescribe) && TextUtils.equals(defaultDescribe, bean.getDescribe())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
