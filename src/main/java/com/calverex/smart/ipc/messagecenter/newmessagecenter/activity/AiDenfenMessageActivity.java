/*
 * An Android screen that pages through AI search results for one report id and shows each result
 * as a message row, with an embedded media preview, date navigation, a calendar picker,
 * classification filters and an edit mode for deleting. onCreate builds the presenter and
 * services, reads the intent, sets up the views and starts requestMessageList. requestMessageList
 * fetches an encryption key first, then asks the AI search service for 10 records at a time.
 * convertToMessageBeans turns each record into a CameraMessageBean with a cloud video JSON
 * descriptor, and onMessageListLoaded shows the rows and auto-selects one. Selecting a row builds
 * a preview strip and plays its first item through MediaPlayerFragmentContainer. The load paths
 * share the loadingData, pageIndex, cloudDataPending and pendingAction fields, and the preview
 * paths share selectedBean, previewBean and mediaType.
 */
package com.calverex.smart.ipc.messagecenter.newmessagecenter.activity;

import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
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

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calverex.smart.android.camera.sdk.ThingIPCSdk;
import com.calverex.smart.api.router.UrlBuilder;
import com.calverex.smart.api.router.UrlRouter;
import com.calverex.smart.api.service.MicroServiceManager;
import com.calverex.smart.camera.base.activity.BaseCameraActivity;
import com.calverex.smart.camera.base.utils.CameraUIThemeUtils;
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
import com.calverex.smart.ipc.messagecenter.newmessagecenter.network.ThingAiTextSearchService;
import com.calverex.smart.ipc.messagecenter.newmessagecenter.network.ThingNMCCloudVideoService;
import com.calverex.smart.ipc.messagecenter.newmessagecenter.presenter.INewMessageCenterPresenter;
import com.calverex.smart.ipc.messagecenter.newmessagecenter.presenter.NewMessageCenterPresenter;
import com.calverex.smart.ipc.messagecenter.newmessagecenter.utils.FragmentContainerManager;
import com.calverex.smart.ipc.messagecenter.newmessagecenter.utils.FullscreenUtils;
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
import com.calverex.smart.ipc.panel.api.bean.AiPageInfo;
import com.calverex.smart.ipc.panel.api.recognition.AbsCameraBirdIdentityService;
import com.calverex.smart.uispecs.component.SimpleSwipeRefreshLayout;

import java.util.ArrayList;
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
 * Implements the presenter's view callbacks, the debounced-click callback used by the delete
 * button, and the player container's click events. All of these are expected on the main thread,
 * because every background result below is handed to runOnUiThread before it touches views or
 * adapters.
 */
public class AiDenfenMessageActivity extends BaseCameraActivity implements
        INewMessageCenterView,
        RXClickUtils.IRxCallback,
        MediaPlayerFragmentContainer.OnFragmentClickEventListener {

    private static final String L_TAG = "AiDenfenMessageActivity";

    // ---- data / presenter ----
    private INewMessageCenterPresenter presenter;
    /**
     * Adapter for the vertical message list. Row positions in it are assumed to match the order of
     * presenter.getMessageList(), which the load paths fill in the same order.
     */
    private NewMessageCenterMessageAdapter messageAdapter;
    /**
     * Adapter for the classification filter list inside classTypePanel. It is created in
     * setupCalendar, receives data in onClassifyTypesLoaded and reports selection changes to
     * onClassTypeFiltersChanged.
     */
    private NewMessageCenterClassTypeAdapter classTypeAdapter;
    /**
     * Adapter for the horizontal preview strip. It holds the media items extracted from the
     * currently selected message, not the messages themselves; the player container navigates
     * through it by index.
     */
    private MessagePreviewAdapter previewAdapter;
    /**
     * Tracks which message and preview position are shown and whether media is playing. It is
     * built in initViews from both adapters and is reset whenever the preview is stopped or
     * replaced.
     */
    private MediaViewStateManager mediaViewStateManager;

    /**
     * Zero-based page counter for the AI search query, turned into an offset of pageIndex * 10.
     * For example, after the first page pageIndex is 1, so the first load-more asks for offset 10.
     * Pull-to-refresh sets it back to 0.
     */
    private int pageIndex = 0;
    /**
     * Found by class name through MicroServiceManager and may be null. When it is null the bird
     * button click does nothing and no capacity query is made.
     */
    private AbsCameraBirdIdentityService birdIdentityService;
    /**
     * Supplies the encryption key that convertToMessageBeans appends to picture and video URLs.
     * requestMessageList ends the load through finishLoadingState when this is null.
     */
    private ThingNMCCloudVideoService cloudVideoService;
    // ---- AI search service ----
    private ThingAiTextSearchService aiSearchService;

    /**
     * Message id used once by findInitialMessage to pick the first selection. It is cleared
     * together with msgTime after that first auto-selection, whether or not it matched.
     */
    private String initialMessageId;
    /**
     * Time of the message to open first. It counts only when it is non-null and positive (see
     * hasMsgTime); it is consumed by the first auto-selection and written to the saved state when
     * positive.
     */
    private Long msgTime;
    /**
     * Title from the "title" intent extra. getPageName falls back to the R.string.w2 resource when
     * it is empty.
     */
    private String titleName;
    /**
     * Set by updateBirdTag from the selected message's "birdName" extend parameter, or to "" when
     * the message has no extend parameters. It is sent along when the bird button opens the
     * "miniApp" route.
     */
    private String birdName;
    /**
     * Parsed with Long.parseLong from the "reportId" string extra, so a missing or non-numeric
     * extra throws NumberFormatException in onCreate. Every AI search query uses this id.
     */
    private long reportId = 0;
    /**
     * Message type codes to restore as the initial classification filter. applyPendingFilters
     * applies them at most once, after the classification list has loaded.
     */
    private List<String> msgTypeCodes;
    /**
     * Source ids restored together with msgTypeCodes by applyPendingFilters.
     */
    private List<String> sourceIds;
    /**
     * Passed to MediaPlayerFragmentContainer.newInstance. readIntentExtras always sets it to 103.
     */
    private int playerType;

    // ---- UI ----
    private FrameLayout titleBar;
    private TextView titleView;
    private TextView cancelButton;
    private ImageView editButton;
    private LinearLayout selectModeBar;
    private TextView selectAllButton;
    private LinearLayout deleteButton;
    private TextView actionLabel;
    private TextView dateButton;
    private LinearLayout classTypeButton;
    /**
     * Dimmed to half alpha and disabled while edit mode is on, together with the class type and
     * date controls.
     */
    private View overlayView;
    private SimpleSwipeRefreshLayout refreshLayout;
    private RecyclerView messageRecyclerView;
    /**
     * Visible only outside simple mode. Its width sets where the preview gradient starts, and
     * while a message is selected a tap on it passes selectedBean to presenter.openMessage.
     */
    private View clickMaskView;
    private ImageView birdButton;
    private FrameLayout playerFrame;
    /**
     * Null when the layout has no view with this id, so every use checks it first.
     */
    @Nullable
    private GradientView gradientView;
    /**
     * Layout metrics shared by every FragmentContainerManager call. Each call returns an updated
     * instance, which is always stored back here. togglePicker also reuses containerBottom as the
     * top margin of the picker panels.
     */
    @NonNull
    FragmentContainerManager.ContainerMetrics containerMetrics = new FragmentContainerManager.ContainerMetrics();
    /**
     * Embedded player fragment that is added in setupPreviewList's sibling step,
     * setupPlayerFragment, as the last part of onCreate. Until then openMessageMedia falls back to
     * opening a separate media activity.
     */
    private MediaPlayerFragmentContainer playerContainer;
    /**
     * Its visibility follows previewVisible through setPreviewVisible. FragmentContainerManager
     * and FullscreenUtils resize it together with playerFrame.
     */
    private TouchInterceptorLayout touchInterceptorLayout;

    /**
     * Set from outside through setHasCloudStorage. When false, the bird button is hidden and a
     * click on it asks the bird presenter to buy cloud storage instead of opening the bird route.
     */
    private Boolean hasCloudStorage = false;

    /** 待恢复的筛选条件是否已应用过，只应用一次 */
    private boolean filtersApplied = false;

    /** 由 applyPendingFilters() 触发的筛选回调只更新界面，不重新发起筛选请求；使用一次后复位 */
    private boolean restoringFilters = false;
    /**
     * Shown in place of the message list when a load returns no rows (see updateEmptyState).
     */
    private TextView emptyView;
    private LinearLayout footerButton;
    private ImageView previousDateButton;
    private ImageView nextDateButton;
    private LinearLayout previewCloseButton;
    private RecyclerView previewRecyclerView;
    /**
     * Message whose media is loaded into the preview strip. loadPreviewForBean sets it, and
     * clearPreview and the no-media branches set it to null. onMessagePreviewSelected attaches the
     * mask click only while it is non-null.
     */
    private CameraMessageBean selectedBean;
    /**
     * Shown while the calendar or class type panel is open and hidden again by every hide branch
     * of togglePicker.
     */
    private View panelMask;
    private ImageView iconView;

    /**
     * Media type of previewBean, with 103 as the reset value. shouldUpdatePreview compares it with
     * a new bean's type, and clearPreviewState and resetPreviewView both restore 103.
     */
    private int mediaType = 103;
    private CameraMessageBean previewBean;
    /**
     * Whether the preview frame is shown. setPreviewVisible updates it together with
     * touchInterceptorLayout, while resetPreviewView clears only this flag and hides the container
     * through FragmentContainerManager.
     */
    private boolean previewVisible = false;
    private boolean initialLoadComplete = false;  // 标记初始加载是否完成
    private boolean previewLoading = false;  // 标记预览数据是否正在加载
    private boolean shouldAutoSelect = true;  // 控制是否应该自动选中，翻页操作时为false
    /**
     * While this is true, selectMessage stores its preview load in pendingAction instead of
     * running it. onCloudDataUpdated clears the flag and then runs that action.
     */
    private boolean cloudDataPending = false;  // 标记云存储数据是否正在异步加载
    /**
     * Only one deferred action is kept, so a second selection made while cloud data is pending
     * replaces the first one's preview load.
     */
    private Runnable pendingAction = null;  // 待执行的延迟操作

    // 防抖动：记录上次点击时间
    private long lastClickTime = 0;
    /**
     * For example, clicks at 1000 ms and 1250 ms are 250 ms apart, so the second click is dropped.
     * lastClickTime changes only when a click is accepted, so a burst of fast clicks is measured
     * from the last click that got through.
     */
    private static final long CLICK_DEBOUNCE_TIME = 300; // 300ms防抖时间

    // 标记是否正在加载数据，防止并发加载
    private boolean loadingData = false;
    /**
     * Joined as first + "|" + second into the regular expression that splits the date button text
     * into a month part and a day part.
     */
    private String firstSeparator;
    private String secondSeparator;
    /** 日期按钮当前显示的日期，未设置时视为今天 */
    private Calendar displayedDate;
    /**
     * Only one of the two picker panels is visible at a time, because togglePicker hides the other
     * panel before it shows one.
     */
    private View calendarPanel;
    private LinearLayout classTypePanel;
    /**
     * First bean of the last classification list. isSameClassType treats selecting only this bean
     * as having no filter.
     */
    private NmcClassifyTypeBean classifyType;
    private ThingSmartCalendarHeaderView calendarHeaderView;
    private ThingSmartCalendarView calendarView;
    /**
     * Fallback top position for the picker panels when the player container position cannot be
     * computed.
     */
    private LinearLayout anchorView;
    private View bottomPanel;
    /**
     * Tag code to tag lookup rebuilt on each onClassifyTypesLoaded and handed to messageAdapter.
     * When two classification beans share a tag code, the later bean's tag wins.
     */
    private Map<String, AITagBean> aiTagMap;


    /**
     * Switches between browsing and the edit states. The mode is stored in the presenter and the
     * adapter first, so the later isAllSelected and updateActionButtons calls read the new state.
     * Date and filter controls are locked while editing, so the list cannot be reloaded under a
     * selection.
     */
    private void applySelectMode(ICameraMessageCenterModel.SelectModeEnum mode) {
        presenter.setSelectMode(mode);
        messageAdapter.setEditMode(mode.getState() > 0);

        // Any state above zero counts as editing, so SELECT_ALL and SELECT_NONE keep the edit bar
        // only if their state values are positive.
        boolean isEditMode = mode.getState() > 0;
        selectModeBar.setVisibility(isEditMode ? View.VISIBLE : View.GONE);
        cancelButton.setVisibility(isEditMode ? View.VISIBLE : View.GONE);
        editButton.setVisibility(isEditMode ? View.GONE : View.VISIBLE);
        // Each control is null-checked because findViews may not find it in every layout, and the
        // method can run before or after a reload.
        if (classTypeButton != null) {
            classTypeButton.setClickable(!isEditMode);
            classTypeButton.setEnabled(!isEditMode);
            classTypeButton.setAlpha(isEditMode ? 0.5f : 1f);
        }

        if (overlayView != null) {
            overlayView.setClickable(!isEditMode);
            overlayView.setEnabled(!isEditMode);
            overlayView.setAlpha(isEditMode ? 0.5f : 1f);
        }
        if (dateButton != null) {
            dateButton.setClickable(!isEditMode);
            dateButton.setEnabled(!isEditMode);
        }
        if (previousDateButton != null) {
            previousDateButton.setClickable(!isEditMode);
            previousDateButton.setEnabled(!isEditMode);
        }
        if (nextDateButton != null) {
            nextDateButton.setClickable(!isEditMode);
            nextDateButton.setEnabled(!isEditMode);
        }
        // Every branch except SELECT_ALL clears the adapter's selection. UN_EDIT restores the page
        // title, while EDIT replaces it and also stops and hides the preview so playback does not
        // continue behind the edit bar.
        switch (mode) {
            case SELECT_ALL:
                messageAdapter.selectAll();
                selectAllButton.setText(R.string.Nc);
                break;
            case SELECT_NONE:
                messageAdapter.clearSelection();
                selectAllButton.setText(R.string.gd);
                break;
            case UN_EDIT:
                messageAdapter.clearSelection();
                titleView.setText(getPageName());
                selectAllButton.setText(R.string.gd);
                break;
            case EDIT:
                messageAdapter.clearSelection();
                selectAllButton.setText(R.string.gd);
                titleView.setText(R.string.S);
                clearPreviewState();
                break;
        }
        // Recomputes the delete button state and the select-all label from the adapter counts that
        // the branch above just changed.
        updateActionButtons();
    }

    /**
     * Plays a message in the embedded player when the container exists, and otherwise opens a
     * separate media activity. A null message is ignored.
     */
    private void openMessageMedia(CameraMessageBean cameraMessageBean, CameraFlipMode flipType) {
        if (cameraMessageBean == null) {
            return;
        }

        // 当 Fragment 容器可用时，直接通过 Fragment 内部播放，不启动 Activity
        if (playerContainer != null) {
            shouldUpdatePreview(cameraMessageBean);
            // 将数据传递给Fragment进行播放
            playerContainer.showMedia(cameraMessageBean);
            // The preview must be visible before setPreviewBean records the bean, because
            // setPreviewVisible(true) does not clear the list's selected position while
            // setPreviewVisible(false) would.
            setPreviewVisible(true);
            setPreviewBean(cameraMessageBean);

            // 获取当前消息在previewAdapter中的位置
            int currentPosition = previewAdapter != null ? previewAdapter.getSelectedPosition() : -1;

            // 更新MediaViewStateManager中的视图状态
            if (mediaViewStateManager != null) {
                mediaViewStateManager.updateSelection(cameraMessageBean.getId(), currentPosition);
            }

            return;
        }

        // 如果 Fragment 容器不可用，则降级为启动 Activity 播放
        openMediaActivity(cameraMessageBean, flipType);
    }

    /**
     * Picks one URL by media type: for type 101 the first audio, for 102 the first extracted image
     * URL or else the raw attachPics value, and for 100 or 104 the first video. Any other type, or
     * an empty array, gives an empty URL, and then no activity is started.
     */
    private void openMediaActivity(CameraMessageBean bean, CameraFlipMode flipType) {
        int type = MessageMediaExtractor.getMediaType(bean);
        String url;
        if (type == 101 && bean.getAttachAudios() != null && bean.getAttachAudios().length > 0) {
            url = bean.getAttachAudios()[0];
        } else if (type == 102) {
            String[] imageUrls = MessageMediaExtractor.getImageUrls(bean);
            if (imageUrls.length > 0) {
                url = imageUrls[0];
            } else {
                url = bean.getAttachPics();
            }
        } else if ((type == 100 || type == 104) && bean.getAttachVideos() != null
                && bean.getAttachVideos().length > 0) {
            url = bean.getAttachVideos()[0];
        } else {
            url = "";
        }
        if (!TextUtils.isEmpty(url)) {
            // The media activity receives the URL and type with the scheme "https", the device id,
            // the message title, time and id, the presenter's media config and the flip mode.
            gotoActivity(BaseCameraMediaActivity.createIntent(url, type, "https", this, mDevId, false,
                    bean.getMsgTitle(), bean.getTime(), bean.getId(), presenter.getMediaConfig(), flipType));
        } else {
            L.warn(L_TAG, "Fallback failed, URL is empty for mediaType: " + type);
        }
    }

    @Override
    public String getPageName() {
        if (!TextUtils.isEmpty(this.titleName)) {
            return this.titleName;
        }
        return getString(R.string.w2);
    }

    @Override
    public void initToolbar() {
        super.initToolbar();
        this.titleView.setText(getPageName());
        // 在浅色主题下使用黑色箭头，在暗色主题下使用白色箭头
        boolean isLightTheme = CameraUIThemeUtils.getCurrentThemeResId() == R.style.Camera_Theme_Light;
        if (isLightTheme) {
            setDisplayHomeAsUpEnabled(R.drawable.i1, null);
        } else {
            setDisplayHomeAsUpEnabled(R.drawable.h1, null);
        }
    }

    /**
     * Resets the gradient before hiding it, so the next updateGradientVisibility starts from a
     * clean state.
     */
    public void hideGradient() {
        if (gradientView == null) return;
        gradientView.reset();
        gradientView.setGradientVisible(false);
    }

    /**
     * Chooses the select-all icon from the theme: O1 for Camera_Theme_Light and R1 for any other
     * theme. It runs at start-up and after each configuration change.
     */
    private void updateThemeDrawables() {
        if (selectAllButton == null) {
            return;
        }
        int iconRes;
        boolean isLightTheme = CameraUIThemeUtils.getCurrentThemeResId() == R.style.Camera_Theme_Light;
        iconRes = isLightTheme ? R.drawable.O1 : R.drawable.R1;
        selectAllButton.setCompoundDrawablesWithIntrinsicBounds(iconRes, 0, 0, 0);
    }

    /**
     * Looks up the layout views. updateLayoutForMode is called only after clickMaskView,
     * gradientView and previewRecyclerView have been found, because it changes all three; it also
     * needs the presenter, which initPresenter creates first.
     */
    private void findViews() {
        titleBar = findViewById(R.id.ic);
        titleView = findViewById(R.id.Zb);
        cancelButton = findViewById(R.id.Fe);
        editButton = findViewById(R.id.P5);
        selectModeBar = findViewById(R.id.a4);
        selectAllButton = findViewById(R.id.W1);
        deleteButton = findViewById(R.id.t3);
        footerButton = findViewById(R.id.r3);
        actionLabel = findViewById(R.id.u3);
        dateButton = findViewById(R.id.q3);
        classTypeButton = findViewById(R.id.o4);
        iconView = findViewById(R.id.s2);
        previousDateButton = findViewById(R.id.p3);
        nextDateButton = findViewById(R.id.o3);
        overlayView = findViewById(R.id.n3);
        messageRecyclerView = findViewById(R.id.g1);
        emptyView = findViewById(R.id.c4);
        refreshLayout = findViewById(R.id.U8);
        playerFrame = findViewById(R.id.G4);
        // The status bar treatment is applied as soon as playerFrame is found, before other views
        // are sized around it.
        FullscreenUtils.applyStatusBar(this, playerFrame);
        touchInterceptorLayout = findViewById(R.id.qc);
        bottomPanel = findViewById(R.id.W8);
        previewRecyclerView = findViewById(R.id.Na);
        clickMaskView = findViewById(R.id.v3);
        gradientView = findViewById(R.id.I4);

        updateLayoutForMode(presenter.isSimpleMode());
        previewCloseButton = findViewById(R.id.N5);
        anchorView = findViewById(R.id.m9);
        calendarPanel = findViewById(R.id.vb);
        calendarHeaderView = findViewById(R.id.Z);
        calendarView = findViewById(R.id.a0);
        panelMask = findViewById(R.id.Y);
        classTypePanel = findViewById(R.id.T8);
        birdButton = findViewById(R.id.F);
    }

    /**
     * Connects the buttons to their handlers. The delete button goes through
     * RXClickUtils.bindClick with this activity as callback, so its clicks arrive in rxOnClick
     * rather than in a direct listener.
     */
    private void bindClickListeners() {
        editButton.setOnClickListener(this::onEditClick);
        cancelButton.setOnClickListener(this::onCancelClick);
        selectAllButton.setOnClickListener(this::onSelectAllClick);
        RXClickUtils.bindClick(deleteButton, this);
        dateButton.setOnClickListener(this::onDateToggleClick);
        classTypeButton.setOnClickListener(this::onClassTypeToggleClick);
        previousDateButton.setOnClickListener(this::onPrevDateClick);
        nextDateButton.setOnClickListener(this::onNextDateClick);
        previewCloseButton.setOnClickListener(this::onPreviewCloseClick);
        birdButton.setOnClickListener(this::onBirdButtonClick);
    }

    /**
     * Clears the preview before entering edit mode; the EDIT branch of applySelectMode clears it
     * again.
     */
    private void onEditClick(View view) {
        clearPreviewState();
        applySelectMode(ICameraMessageCenterModel.SelectModeEnum.EDIT);
    }

    private void onCancelClick(View view) {
        applySelectMode(ICameraMessageCenterModel.SelectModeEnum.UN_EDIT);
    }

    /**
     * Does nothing outside edit mode. Otherwise it toggles: with 5 rows and 5 selected it applies
     * SELECT_NONE, and with 5 rows and 3 selected it applies SELECT_ALL.
     */
    private void onSelectAllClick(View view) {
        if (presenter.getSelectMode().getState() <= 0) return;
        if (isAllSelected()) {
            applySelectMode(ICameraMessageCenterModel.SelectModeEnum.SELECT_NONE);
        } else {
            applySelectMode(ICameraMessageCenterModel.SelectModeEnum.SELECT_ALL);
        }
    }

    @Override
    public void rxOnClick(View view) {
        if (view.getId() == R.id.t3) {
            if (messageAdapter.getSelectedCount() > 0) {
                showDeleteConfirm();
            }
        }
    }

    private void onDateToggleClick(View view) {
        showCalendarPicker();
    }

    private void onClassTypeToggleClick(View view) {
        toggleClassTypePicker();
    }

    /**
     * true moves the shown date one day back; onNextDateClick passes false to move it forward.
     */
    private void onPrevDateClick(View view) {
        shiftSelectedDate(true);
    }

    private void onNextDateClick(View view) {
        shiftSelectedDate(false);
    }

    private void onPreviewCloseClick(View view) {
        clearPreviewState();
    }

    private void onBirdButtonClick(View view) {
        onBirdRecognitionClick();
    }

    private void onClassFilterResetClick(View view) {
        resetClassTypeFilter();
    }

    private void onClassFilterClearClick(View view) {
        clearClassTypeFilter();
    }

    /**
     * Clears the adapter's filter selection and closes the panels. Whether a selection callback
     * follows depends on NewMessageCenterClassTypeAdapter.resetSelection.
     */
    private void resetClassTypeFilter() {
        if (classTypeAdapter != null) {
            classTypeAdapter.resetSelection();
        }
        hidePanels();
    }

    /**
     * Clears the filter selection and closes the panels in the same way as resetClassTypeFilter.
     */
    private void clearClassTypeFilter() {
        if (classTypeAdapter != null) {
            classTypeAdapter.resetSelection();
        }
        hidePanels();
    }

    /**
     * Nothing happens unless the bird service and its presenter both exist. Without cloud storage
     * the presenter's buyCloudStorage flow is started; with it, the "miniApp" route is opened with
     * the device id and the current birdName. The click is tracked in both cases.
     */
    private void onBirdRecognitionClick() {
        L.debug(L_TAG, "Bird recognition button clicked");
        AbsCameraBirdIdentityService service = birdIdentityService;
        if (service != null && service.getPresenter() != null) {
            if (!hasCloudStorage) {
                birdIdentityService.getPresenter().buyCloudStorage(mDevId);
            } else {
                Bundle bundle = new Bundle();
                bundle.putString("url", "godzilla://YOUR_MINI_APP_ID/pages/home/index");
                bundle.putString("deviceId", mDevId);
                // The field is copied into a local variable, and the "birdName" key is added only
                // when the value is non-null; an empty name from updateBirdTag is still added.
                String birdName = this.birdName;
                if (birdName != null) {
                    bundle.putString("birdName", birdName);
                }
                UrlRouter.execute(new UrlBuilder(this, "miniApp").putExtras(bundle));
            }
            StatUtils.trackBirdRecognitionClick(mDevId);
        }
    }

    /**
     * Configures single-day selection in the calendar and keeps the header's year and month in
     * step with it. It also installs the pull-to-refresh listener and builds the classification
     * list with its two footer buttons, so classTypeAdapter exists before onClassifyTypesLoaded
     * can run.
     */
    private void setupCalendar() {
        calendarView.setSelectionMode(ThingSmartCalendarView.SelectionMode.SINGLE);
        calendarHeaderView.setYearMonth(calendarView.getCurrentYear(),
                calendarView.getCurrentMonth());
        calendarView.setOnYearChangedListener(this::onYearChanged);
        calendarView.setOnMonthScrollListener(this::onMonthScrolled);
        calendarHeaderView.setOnHeaderActionListener(new ThingSmartCalendarHeaderView.OnHeaderActionListener() {
            @Override
            public void onTitleClick() {
            }

            @Override
            public void onConfirmClick() {
                // 获取当前选中的日期
                List<Date> selectedDates = calendarView.getSelectedDates();
                // Confirming with no day picked only closes the panel and leaves the list
                // unchanged.
                if (!selectedDates.isEmpty()) {
                    // 将日期转换为查询用的日期字符串并发起查询
                    String dateKey = formatDateKey(selectedDates.get(0));
                    // The list is reloaded for the picked day before the button label is updated,
                    // and the label is built from a Calendar set to the same Date.
                    presenter.loadMessagesByDate(dateKey, false);

                    // 更新日期按钮显示
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(selectedDates.get(0));
                    updateDateText(calendar);
                }
                hidePanels();
            }

            @Override
            public void onCancelClick() {
                hidePanels();
            }
        });
        refreshLayout.setOnRefreshListener(this::onRefresh);

        RecyclerView classTypeList = findViewById(R.id.V8);
        classTypeList.setLayoutManager(new LinearLayoutManager(this));
        classTypeAdapter = new NewMessageCenterClassTypeAdapter(this);
        classTypeList.setAdapter(classTypeAdapter);

        classTypePanel.findViewById(R.id.v2).setOnClickListener(this::onClassFilterResetClick);
        classTypePanel.findViewById(R.id.w2).setOnClickListener(this::onClassFilterClearClick);
    }

    /**
     * The year listener's month is passed to the header unchanged.
     */
    private void onYearChanged(int year, int month) {
        calendarHeaderView.setYearMonth(year, month);
    }

    /**
     * The header receives month - 1 while the calendar data request uses month as given; for month
     * 3 the header gets 2 and the request key ends in 03.
     */
    private void onMonthScrolled(int year, int month) {
        L.debug(L_TAG, "Calendar scrolled to: " + year + "-" + month);
        calendarHeaderView.setYearMonth(year, month - 1);
        requestCalendarMonth(year, month);
    }

    /**
     * togglePicker(null, false) is the only path that hides both panels, the mask and both toggle
     * highlights at once.
     */
    private void hidePanels() {
        togglePicker(null, false);
    }

    /**
     * Opens the calendar panel and reapplies any month data the presenter has already cached, so
     * marked days show at once instead of waiting for a new request.
     */
    private void showCalendarPicker() {
        togglePicker(calendarPanel, true);
        Map<String, List<String>> map = presenter.getCalendarData();
        if (map != null && !map.isEmpty()) {
            // 确保日历视图显示已缓存的数据
            onCalendarDataLoaded(map);
        }
    }

    private void toggleClassTypePicker() {
        togglePicker(classTypePanel, true);
    }

    /**
     * With a filter the fixed Q1 icon is shown. Without one, the icon comes from the theme
     * attribute R.attr.E; a missing attribute resolves to 0 and clears the image. The TypedArray
     * is recycled in finally so it is released even if setting the image throws.
     */
    private void updateFilterIcon(boolean hasFilter) {
        if (iconView == null) return;
        if (hasFilter) {
            iconView.setImageResource(R.drawable.Q1);
        } else {
            TypedArray typedArray = obtainStyledAttributes(new int[]{R.attr.E});
            try {
                int iconRes = typedArray.getResourceId(0, 0);
                if (iconRes != 0) {
                    iconView.setImageResource(iconRes);
                } else {
                    iconView.setImageDrawable(null);
                }
            } finally {
                typedArray.recycle();
            }
        }
    }

    /**
     * Builds a key from a zero-padded four-digit year and a two-digit month, for example month 4
     * becomes "04". Locale.US keeps the digits ASCII whatever the device locale. The request is
     * skipped when the presenter's calendar map already has that key.
     */
    private void requestCalendarMonth(int year, int month) {
        // 将年月转换为 yyyyMM 格式的字符串
        String dateKey = String.format(Locale.US, "%04d%02d", year, month);

        // 先检查Presenter中是否已有缓存数据
        Map<String, List<String>> cachedData = presenter.getCalendarData();
        if (cachedData != null && cachedData.containsKey(dateKey)) {
            L.debug(L_TAG, "Calendar data for " + dateKey + " already cached, skipping request");
            return;
        }
        // 只有在缓存中确实不存在时才发起请求
        L.debug(L_TAG, "Requesting calendar data for: " + year + "-" + month);
        presenter.loadCalendarData(year, month);
    }

    /**
     * The next-day button is disabled and dimmed while the date button shows the text that
     * updateDateText uses for today (R.string.N2), so the view cannot move past today.
     */
    private void updateDateNavigation() {
        if (nextDateButton == null || dateButton == null) return;
        boolean isToday = getString(R.string.N2).equals(dateButton.getText().toString());
        nextDateButton.setEnabled(!isToday);
        nextDateButton.setAlpha(isToday ? 0.5f : 1.0f);
    }

    /**
     * Stores a clone, so later changes the caller makes to its Calendar do not change
     * displayedDate. The navigation state is refreshed after the label changes because it is
     * derived from the label text.
     */
    private void updateDateText(Calendar calendar) {
        if (dateButton == null) return;
        displayedDate = (Calendar) calendar.clone();
        dateButton.setText(isToday(calendar) ? getString(R.string.N2) : formatDisplayDate(calendar));
        updateDateNavigation();
    }

    /**
     * Asks FragmentContainerManager to size the player container and the views around it, and
     * keeps the metrics it returns.
     */
    private void adjustFragmentContainer() {
        containerMetrics = FragmentContainerManager.updateContainer(playerFrame, touchInterceptorLayout, bottomPanel, containerMetrics);
    }

    private void shiftSelectedDate(boolean isPrevious) {
        // The presenter reload and the label update use separate date sources: the presenter moves
        // its own day, while the label is computed from displayedDate and the button text.
        if (isPrevious) {
            presenter.loadPreviousDay();
        } else {
            presenter.loadNextDay();
        }
        // The new date is computed from the shown date before updateDateText overwrites it.
        updateDateText(isPrevious ? getPreviousDate() : getNextDate());
    }

    /**
     * Makes the preview visible if needed and then lets FragmentContainerManager lay out the
     * player, the touch layer, the bottom panel and the close button. previewVisible is true by
     * the time it is passed in.
     */
    private void showPreviewFrame() {
        if (!previewVisible) {
            setPreviewVisible(true);
        }
        containerMetrics = FragmentContainerManager.showContainer(playerFrame,
                touchInterceptorLayout, bottomPanel, previewCloseButton, containerMetrics, previewVisible);
    }

    /**
     * Runs through a post once the preview strip has been laid out, because the gradient check
     * needs its measured scroll range and width.
     */
    private void onPreviewLayoutReady() {
        updateGradientVisibility();
    }

    /**
     * Stops the current media, resets the view state, hides the preview through setPreviewVisible
     * and restores the default media type. Unlike resetPreviewView, it keeps the strip's items and
     * leaves the container layout to the caller.
     */
    public void clearPreviewState() {
        if (playerContainer != null) {
            playerContainer.stopCurrentMedia();
        }

        if (mediaViewStateManager != null) {
            mediaViewStateManager.reset();
        }

        setPreviewVisible(false);
        mediaType = 103;
        previewBean = null;
    }

    /**
     * Returns false for a null bean, or when both the media type and the message id match the
     * current preview. For example, selecting the same message id again with the same type returns
     * false.
     */
    private boolean shouldUpdatePreview(CameraMessageBean cameraMessageBean) {
        if (cameraMessageBean == null) {
            return false;
        }

        int newMediaType = MessageMediaExtractor.getMediaType(cameraMessageBean);
        // 媒体类型和消息都未变化时无需更新
        if (mediaType == newMediaType && previewBean != null &&
                previewBean.getId().equals(cameraMessageBean.getId())) {
            return false;
        }

        return true;
    }

    /**
     * Handles three cases. null with false hides both panels, the mask and both toggle highlights.
     * A panel with true hides the other panel and then shows the chosen one below the player. A
     * panel with false hides only that panel and the mask. null with true does nothing.
     */
    private void togglePicker(@Nullable View targetPanel, boolean isAnimated) {
        if (targetPanel == null && !isAnimated) {
            // 隐藏所有面板
            if (calendarPanel != null) {
                PickerAnimationUtils.animatePicker(calendarPanel, false, getScreenHeight());
            }
            if (classTypePanel != null) {
                PickerAnimationUtils.animatePicker(classTypePanel, false, getScreenHeight());
            }
            if (panelMask != null) {
                panelMask.setVisibility(View.GONE);
            }
            if (dateButton != null) {
                dateButton.setSelected(false);
            }
            if (this.classTypeButton != null) {
                this.classTypeButton.setSelected(false);
            }
            return;
        }

        if (targetPanel == null) return;

        // 如果显示新面板，先隐藏其他面板
        if (isAnimated) {
            // Only one panel may be open, so the panel that was not chosen is animated out if it
            // is visible.
            View otherPanel = (targetPanel == calendarPanel) ? classTypePanel : calendarPanel;
            if (otherPanel != null && otherPanel.getVisibility() == View.VISIBLE) {
                PickerAnimationUtils.animatePicker(otherPanel, false, getScreenHeight());
            }

            // 设置面板位置并显示
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) targetPanel.getLayoutParams();
            // 按播放器当前位置动态计算面板顶部位置
            int calculatedTop = FragmentContainerManager.getContainerBottom(playerFrame, touchInterceptorLayout, containerMetrics.containerBottom);
            if (calculatedTop > 0) {
                containerMetrics.containerBottom = calculatedTop;
            }
            // 如果计算出的位置无效（<= 0），作为降级，使用 anchorView 的位置
            int finalTopMargin = calculatedTop > 0 ? calculatedTop : (anchorView != null ? anchorView.getTop() : calculatedTop);
            params.topMargin = finalTopMargin;
            targetPanel.setLayoutParams(params);

            // 在面板布局完成后执行动画
            targetPanel.post(() -> animateInPicker(targetPanel));

            // 显示遮罩
            if (panelMask != null) {
                panelMask.setVisibility(View.VISIBLE);
            }
        } else {
            // 直接隐藏单个面板
            PickerAnimationUtils.animatePicker(targetPanel, false, getScreenHeight());
            if (panelMask != null) {
                panelMask.setVisibility(View.GONE);
            }
        }

        // 更新按钮选中状态
        if (dateButton != null) {
            // Each toggle button is highlighted only while its own panel is being shown; hiding a
            // single panel clears both highlights.
            dateButton.setSelected(targetPanel == calendarPanel && isAnimated);
        }
        if (this.classTypeButton != null) {
            this.classTypeButton.setSelected(targetPanel == classTypePanel && isAnimated);
        }
    }

    private void animateInPicker(View panel) {
        PickerAnimationUtils.animatePicker(panel, true, getScreenHeight());
    }

    private boolean isToday(Calendar calendar) {
        return NmcDateUtils.isToday(calendar);
    }

    private String formatDisplayDate(Calendar calendar) {
        return NmcDateUtils.formatCalendarLabel(this, calendar);
    }

    private String formatDateKey(Date date) {
        return NmcDateUtils.formatDate(date);
    }

    /**
     * Reloads the first page. loadingData is set before the key request so that scroll-driven
     * load-more and row clicks stay blocked until a result or failure clears it.
     */
    private void requestMessageList() {
        // 标记初始加载开始
        initialLoadComplete = false;

        loadingData = true;

        L.debug(L_TAG, "requestMessageList - reportId: " + initialMessageId + ", pageSize: 10, page: " + pageIndex);
        ThingNMCCloudVideoService cloudVideoService = this.cloudVideoService;
        if (cloudVideoService == null) {
            L.error(L_TAG, "requestMessageList - cloudVideoService is null");
            finishLoadingState();
            return;
        }

        // The key is fetched first because convertToMessageBeans reads it when it builds picture
        // and video URLs.
        cloudVideoService.fetchEncryptionKey(success -> onEncryptionKeyFetched(success));
    }

    /**
     * Continues to the query whether or not the key was fetched; without a key, URLs are built
     * without one. The result comes back on the service's thread and is handed to the main thread,
     * and pageIndex is advanced right after that hand-off, including for errors and empty pages.
     */
    private void onEncryptionKeyFetched(boolean success) {
        if (!success) {
            L.warn(L_TAG, "Failed to fetch encryption key, will continue without key");
        } else {
            L.debug(L_TAG, "Encryption key fetched successfully");
        }
        int currentOffset = pageIndex * 10;
        aiSearchService.queryFileList(reportId, 10, currentOffset, new ThingAiTextSearchService.QueryCallback() {
            @Override
            public void onResult(AiPageInfo pageInfo, Exception error) {
                runOnUiThread(() -> handleQueryResult(error, pageInfo));
                pageIndex++;
            }

            // On an error, finishLoadingState clears the flags and also empties the list. A null
            // page also empties the list. A page with data replaces the current rows.
            private void handleQueryResult(Exception error, AiPageInfo pageInfo) {
                if (error != null) {
                    L.error(L_TAG, "queryFileList failed: " + error.getMessage());
                    finishLoadingState();
                    return;
                }

                if (pageInfo != null && pageInfo.getData() != null) {
                    List<AiPageInfo.VideoRecordFileVO> data = pageInfo.getData();
                    L.debug(L_TAG, "queryFileList success - got " + data.size() + " items");
                    List<CameraMessageBean> items = convertToMessageBeans(data);
                    L.debug(L_TAG, "queryFileList success - converted to " + items.size() + " CameraMessageBean");

                    // 用新数据替换 presenter 的列表
                    List<CameraMessageBean> sourceList = presenter.getMessageList();
                    if (sourceList != null) {
                        sourceList.clear();
                        sourceList.addAll(items);
                    }
                    onMessageListLoaded(items);
                } else {
                    L.warn(L_TAG, "queryFileList - pageInfo or data is null");
                    resetMessageList();
                }
            }
        });
    }

    /**
     * Sets up the message list in AI mode, with item sizes from the screen and the device's flip
     * mode. An endless scroll listener drives paging through loadMoreAiSearchResults.
     */
    private void setupMessageList() {
        messageRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        messageAdapter = new NewMessageCenterMessageAdapter(this, mDevId, new NewMessageCenterMessageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(CameraMessageBean item) {
                handleMessageItemClick(item);
            }
        }, presenter.isSimpleMode());

        messageAdapter.setAiMode(true);
        messageAdapter.setItemSize(getScreenWidth(), getScreenHeight());
        messageAdapter.setFlipType(FlipUtils.getFlipMode(mDevId));
        messageRecyclerView.setAdapter(messageAdapter);
        messageRecyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadMore() {
                // 防止重复加载：如果已经在加载中，直接返回
                if (loadingData) {
                    L.debug(L_TAG, "onLoadMore - already loading, ignore duplicate call");
                    return;
                }

                // 翻页加载时不自动选中消息
                shouldAutoSelect = false;
                loadingData = true;
                updateAdapterLoadState();
                loadMoreAiSearchResults();
            }
        });
    }

    /**
     * Shows the adapter's loading footer; clearMessageAdapterState hides it again.
     */
    private void updateAdapterLoadState() {
        if (messageAdapter != null) {
            messageAdapter.showLoading();
        }
    }

    /**
     * Ignores clicks that come within 300 ms of the last accepted click, and clicks made while
     * data is loading. In edit mode a click toggles the row's selection; otherwise it selects the
     * row and loads its preview.
     */
    private void handleMessageItemClick(CameraMessageBean bean) {
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastClickTime < CLICK_DEBOUNCE_TIME) {
            L.debug(L_TAG, "handleMessageItemClick - debounce, ignore click. interval: " + (currentTime - lastClickTime) + "ms");
            return;
        }
        lastClickTime = currentTime;

        if (loadingData) {
            L.debug(L_TAG, "handleMessageItemClick - data is loading, ignore click");
            return;
        }

        if (presenter.getSelectMode().getState() > 0) {
            // 编辑模式：切换选中状态
            presenter.toggleMessageSelection(bean);
            // The adapter is told the row's new selection state taken from the bean's isDelete,
            // which the presenter has just toggled.
            messageAdapter.updateSelection(bean.getId(), bean.isDelete());
            updateActionButtons();
            // The row index comes from the presenter's list, which the load paths keep in the same
            // order as the adapter rows.
            int index = presenter.getMessageList().indexOf(bean);
            if (index != -1) {
                messageAdapter.notifyItemChanged(index);
            }
        } else {
            int index = presenter.getMessageList().indexOf(bean);
            if (index == -1) {
                return;
            }
            // Clicking the row that is already selected and previewed does nothing, so its
            // playback is not restarted.
            if (messageAdapter.getSelectedPosition() == index && selectedBean != null
                    && bean.getId().equals(selectedBean.getId())) {
                L.debug(L_TAG, "handleMessageItemClick - message already selected, ignore. messageId: " + bean.getId());
                return;
            }
            selectMessage(bean, index, true);
        }
    }

    /**
     * Adds the player fragment into playerFrame (R.id.G4) under the tag "media_player_container".
     * commitAllowingStateLoss does not throw if the state has already been saved. The fragment's
     * click events come back through onPlayerClick, onBackPressed2 and the fullscreen callbacks
     * below.
     */
    private void setupPlayerFragment() {
        FragmentManager manager = getSupportFragmentManager();
        playerContainer = MediaPlayerFragmentContainer.newInstance(playerType, mDevId);
        playerContainer.setFragmentClickListener(this);
        playerContainer.setEmbedded(true);
        manager.beginTransaction().add(R.id.G4, playerContainer, "media_player_container").commitAllowingStateLoss();
    }

    /**
     * Builds the horizontal preview strip only once, guarded by previewAdapter == null. Every
     * scroll rechecks whether the gradient should show, and the gradient starts hidden.
     */
    private void setupPreviewList() {
        if (previewRecyclerView != null && previewAdapter == null) {
            previewRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            previewAdapter = new MessagePreviewAdapter(this, mDevId);
            previewAdapter.setFlipType(FlipUtils.getFlipMode(mDevId));
            previewAdapter.setOnItemClickListener((item, position) -> onPreviewItemClick(item, position));
            previewRecyclerView.setAdapter(previewAdapter);

            previewRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    updateGradientVisibility();
                }
            });
            hideGradient();
        }
    }

    /**
     * Restores the incoming filter at most once, and only when there are codes to restore.
     * restoringFilters is set before setSelectedCodes so that the selection callback updates the
     * screen without sending a new filter request. If classTypeAdapter is still null,
     * filtersApplied stays false and a later call can retry.
     */
    private void applyPendingFilters() {
        if (filtersApplied) return;
        if ((msgTypeCodes == null || msgTypeCodes.isEmpty())
                && (sourceIds == null || sourceIds.isEmpty())) {
            return;
        }
        if (classTypeAdapter != null) {
            filtersApplied = true;
            restoringFilters = true;
            classTypeAdapter.setSelectedCodes(msgTypeCodes, sourceIds);
        }
    }

    /**
     * The first load goes through the same path as pull-to-refresh, starting at pageIndex 0.
     */
    private void initData() {
        requestMessageList();
    }

    /**
     * A null bean leaves the previous preview bean and media type unchanged.
     */
    private void setPreviewBean(CameraMessageBean cameraMessageBean) {
        if (cameraMessageBean != null) {
            mediaType = MessageMediaExtractor.getMediaType(cameraMessageBean);
            previewBean = cameraMessageBean;
        }
    }

    /**
     * 显示本地预览数据
     *
     * @param mediaList 预处理后的媒体列表
     */
    private void displayPreviewList(List<CameraMessageBean> mediaList) {
        // A null or empty list clears the strip and detaches the mask click instead of showing an
        // empty player. A non-empty list is shown from its start, its size is passed to the
        // player, and its first item starts playing.
        if (mediaList == null || mediaList.isEmpty()) {
            clearPreview();
            return;
        }

        L.debug(L_TAG, "displayPreviewData - mediaList size: " + mediaList.size());

        // 更新previewAdapter
        previewAdapter.updateData(mediaList);

        if (previewRecyclerView != null) {
            previewRecyclerView.scrollToPosition(0);
        }

        // 设置播放器容器的媒体总数
        if (playerContainer != null) {
            playerContainer.setPreviewDataCount(mediaList.size());
        }

        // 自动选择第一个媒体项
        CameraMessageBean previewBean = mediaList.get(0);
        // Selecting index 0 goes through onMessagePreviewSelected, so the first media item starts
        // playing exactly as if it had been tapped.
        onMessagePreviewSelected(previewBean, 0);

        // 更新MediaViewStateManager中的视图状态
        if (mediaViewStateManager != null && previewBean != null) {
            mediaViewStateManager.updateSelection(previewBean.getId(), 0);
        }

        // 布局渲染完成后更新渐变遮罩可见性
        if (previewRecyclerView != null) {
            // Posted because the gradient check needs the strip's measured width and scroll range
            // after the new items are laid out.
            previewRecyclerView.post(this::onPreviewLayoutReady);
        }
    }

    private long convertToDisplayTime(Long msgTime) {
        return NmcDateUtils.toMillis(msgTime);
    }

    /**
     * A null or non-positive time gives today's key; otherwise the time is converted by
     * NmcDateUtils.toMillis and formatted as a day key.
     */
    private String getDateKey(Long time) {
        if (time != null && time > 0L) {
            long displayTime = convertToDisplayTime(time);
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(displayTime);
            return formatDateKey(calendar.getTime());
        }
        return formatDateKey(new Date());
    }

    /**
     * Finds the day being shown, checking in this order: no date button gives today; the label
     * used for today gives today; displayedDate gives that day; otherwise the label is parsed.
     * Every failure falls back to today.
     */
    private String getCurrentDateKey() {
        if (dateButton == null) {
            return formatDateKey(new Date());
        }

        String currentDateText = dateButton.getText().toString();

        if (getString(R.string.N2).equals(currentDateText)) {
            return formatDateKey(new Date());
        }
        if (displayedDate != null) {
            return formatDateKey(displayedDate.getTime());
        }

        try {
            // 按分隔符拆分出月和日
            String[] parts = currentDateText.split(firstSeparator + "|" + secondSeparator);
            if (parts.length >= 2) {
                int month = Integer.parseInt(parts[0]);
                int day = Integer.parseInt(parts[1]);

                // 转成 Calendar
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.MONTH, month - 1);
                calendar.set(Calendar.DAY_OF_MONTH, day);

                return formatDateKey(calendar.getTime());
            }
        } catch (Exception e) {
            L.error(L_TAG, "Error parsing current date: " + currentDateText, e);
        }

        return formatDateKey(new Date());
    }

    /**
     * Starts from displayedDate or now. When the label is not the today label, month and day are
     * taken from the label text while the year is kept, and then one day is subtracted.
     * Calendar.add rolls across boundaries, so day 1 of a month becomes the last day of the month
     * before.
     */
    private Calendar getPreviousDate() {
        Calendar calendar = displayedDate != null ? (Calendar) displayedDate.clone() : Calendar.getInstance();
        String currentDate = dateButton.getText().toString();

        if (!getString(R.string.N2).equals(currentDate)) {
            try {
                String[] dateParts = currentDate.split(firstSeparator + "|" + secondSeparator);
                if (dateParts.length >= 2) {
                    calendar.set(Calendar.MONTH, Integer.parseInt(dateParts[0]) - 1);
                    calendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(dateParts[1]));
                }
            } catch (Exception e) {
                L.error(L_TAG, "Error parsing previous date", e);
            }
        }

        calendar.add(Calendar.DAY_OF_MONTH, -1);
        return calendar;
    }

    /**
     * Mirrors getPreviousDate but adds one day, so the last day of a month rolls over to day 1 of
     * the next month.
     */
    private Calendar getNextDate() {
        Calendar calendar = displayedDate != null ? (Calendar) displayedDate.clone() : Calendar.getInstance();
        String currentDate = dateButton.getText().toString();

        if (!getString(R.string.N2).equals(currentDate)) {
            try {
                String[] dateParts = currentDate.split(firstSeparator + "|" + secondSeparator);
                if (dateParts.length >= 2) {
                    calendar.set(Calendar.MONTH, Integer.parseInt(dateParts[0]) - 1);
                    calendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(dateParts[1]));
                }
            } catch (Exception e) {
                L.error(L_TAG, "Error parsing next date", e);
            }
        }

        calendar.add(Calendar.DAY_OF_MONTH, 1);
        return calendar;
    }

    /**
     * An empty list never counts as fully selected: with 0 rows this returns false, so the
     * select-all click then applies SELECT_ALL.
     */
    private boolean isAllSelected() {
        if (messageAdapter == null) return false;
        int totalCount = messageAdapter.getItemCount();
        return totalCount > 0 && messageAdapter.getSelectedCount() == totalCount;
    }

    /**
     * 未选择任何分类，或只选中了与当前默认分类相同的一项时，视为未筛选
     */
    private boolean isSameClassType(List<Object> selectedItems) {
        // No selection means no filter. A single selection also means no filter when it is the
        // default type itself, or matches its non-empty class name, or failing that its non-empty
        // description. Two or more selected items always count as a filter.
        if (selectedItems == null || selectedItems.isEmpty()) {
            return true;
        }
        if (selectedItems.size() == 1) {
            Object item = selectedItems.get(0);
            if (item instanceof NmcClassifyTypeBean) {
                NmcClassifyTypeBean selected = (NmcClassifyTypeBean) item;
                if (classifyType != null) {
                    if (selected == classifyType) {
                        return true;
                    }
                    String className = classifyType.getClassName();
                    if (!TextUtils.isEmpty(className) && TextUtils.equals(className, selected.getClassName())) {
                        return true;
                    }
                    String describe = classifyType.getDescribe();
                    if (!TextUtils.isEmpty(describe) && TextUtils.equals(describe, selected.getDescribe())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * The delete button is enabled and its label fully opaque only when at least one row is
     * selected; with none, the label drops to half alpha.
     */
    private void updateActionButtons() {
        if (messageAdapter == null || deleteButton == null) return;
        int selectedCount = messageAdapter.getSelectedCount();

        deleteButton.setEnabled(selectedCount > 0);
        if (actionLabel != null) {
            actionLabel.setAlpha(selectedCount > 0 ? 1.0f : 0.5f);
        }

        updateSelectButton();
    }

    /**
     * Outside edit mode the label is always the R.string.gd text; in edit mode it becomes Nc only
     * when isAllSelected holds.
     */
    private void updateSelectButton() {
        if (selectAllButton == null || presenter == null) return;

        if (presenter.getSelectMode().getState() <= 0) {
            selectAllButton.setText(R.string.gd);
        } else {
            // 编辑模式下根据是否全选显示不同文本
            boolean allSelected = isAllSelected();
            selectAllButton.setText(allSelected ? R.string.Nc : R.string.gd);
        }
    }

    /**
     * Simple mode hides the click mask and the gradient and gives the strip equal side margins.
     * Otherwise the wider right margin keeps the strip clear of the mask area.
     */
    private void updateLayoutForMode(boolean isSimpleMode) {
        if (clickMaskView != null) {
            clickMaskView.setVisibility(isSimpleMode ? View.GONE : View.VISIBLE);
        }
        if (gradientView != null) {
            gradientView.setVisibility(isSimpleMode ? View.GONE : View.VISIBLE);
            if (isSimpleMode) {
                gradientView.setGradientVisible(false);
            }
        }
        if (previewRecyclerView != null) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) previewRecyclerView.getLayoutParams();
            if (params != null) {
                if (isSimpleMode) {
                    // setMargins takes pixels, so these 16 and 80 are pixel values and are not
                    // scaled by display density, unlike getGradientOffset.
                    params.setMargins(16, params.topMargin, 16, params.bottomMargin);
                } else {
                    // 右侧留出空间，避免遮挡右侧的点击区域
                    params.setMargins(16, params.topMargin, 80, params.bottomMargin);
                }
                previewRecyclerView.setLayoutParams(params);
            }
        }
    }

    /**
     * Also enables or disables the edit button, so edit mode cannot be entered on an empty list.
     */
    private void updateEmptyState(boolean hasData) {
        emptyView.setVisibility(hasData ? View.GONE : View.VISIBLE);
        messageRecyclerView.setVisibility(hasData ? View.VISIBLE : View.GONE);
        editButton.setEnabled(hasData);
    }

    /**
     * performClick runs onCancelClick, which applies UN_EDIT; the day being shown is then reloaded
     * from getCurrentDateKey rather than from today.
     */
    private void exitEditAndReload() {
        cancelButton.performClick();
        // 使用当前日期key而不是今天
        presenter.loadMessagesByDate(getCurrentDateKey(), false);
    }

    /**
     * Shows the presenter's confirmation dialog with the R.string.cd text; the delete only runs
     * after the user confirms.
     */
    private void showDeleteConfirm() {
        if (this.presenter != null) {
            presenter.showDeleteConfirmDialog(getString(R.string.cd), () -> {
                // 确认删除后执行
                requestMoreMessages();
            });
        }
    }

    /**
     * Asks the presenter to delete the selected rows, and only when the adapter reports at least
     * one selection.
     */
    private void requestMoreMessages() {
        if (messageAdapter != null && messageAdapter.getSelectedCount() != 0) {
            presenter.deleteSelectedMessages();
        }
    }

    /**
     * Shows the gradient only when the click mask is visible and the strip still has content to
     * the right. With scroll range 1000, width 400 and offset 80, visibleScrollableRange is 920:
     * at scroll 0, 0 + 400 - 80 = 320 < 918, so it shows; at scroll 600, 920 < 918 fails, so it
     * hides.
     */
    private void updateGradientVisibility() {
        if (previewRecyclerView == null || gradientView == null) return;

        // 仅在点击遮罩区域可见时显示梯度
        if (clickMaskView == null || clickMaskView.getVisibility() != View.VISIBLE) {
            gradientView.setGradientVisible(false);
            return;
        }

        // 检查是否能向前滚动
        int scrollRange = previewRecyclerView.computeHorizontalScrollRange();
        int containerWidth = previewRecyclerView.getWidth();
        int scrollOffset = previewRecyclerView.computeHorizontalScrollOffset();

        // 梯度开始的位置 = clickMaskView 宽度 + 间距
        int gradientStartX = getGradientOffset();
        // 如果滚动范围大于容器宽度，且没有滚动到末尾，则显示梯度
        int visibleScrollableRange = scrollRange - gradientStartX;
        // The 2-pixel margin keeps rounding in the scroll offset from leaving the gradient on when
        // the strip is already at its end.
        boolean canScrollForward = scrollRange > containerWidth &&
                scrollOffset + containerWidth - gradientStartX < visibleScrollableRange - 2; // 留一些容差

        gradientView.setGradientVisible(canScrollForward);
    }

    /**
     * With mask width 100 px and density 2 the start is 100 + 32 = 132 px. Before the mask has
     * been measured (width 0), 80 dp is used, which is 160 px at density 2.
     */
    private int getGradientOffset() {
        // 如果 clickMaskView 有宽度，梯度应从其右侧开始
        if (clickMaskView != null && clickMaskView.getWidth() > 0) {
            int spacing = (int) (16 * getResources().getDisplayMetrics().density); // 16dp spacing
            return clickMaskView.getWidth() + spacing;
        } else {
            return (int) (80 * getResources().getDisplayMetrics().density); // 默认值
        }
    }

    private void onPreviewItemClick(CameraMessageBean bean, int position) {
        onMessagePreviewSelected(bean, position);
    }


    /**
     * 清空预览数据和播放器状态
     */
    private void clearPreview() {
        // Also removes the mask's click listener and sets selectedBean to null, so a tap on the
        // mask cannot open a message that is no longer previewed.
        if (previewAdapter != null) {
            previewAdapter.updateData(Collections.emptyList());
        }
        if (playerContainer != null) {
            playerContainer.setPreviewDataCount(0);
        }
        if (clickMaskView != null) {
            clickMaskView.setOnClickListener(null);
        }
        selectedBean = null;
    }

    /**
     * Opens whichever message is in selectedBean when the mask is tapped.
     */
    private void onPreviewMaskClick(View view) {
        presenter.openMessage(selectedBean);
    }

    /**
     * messageAdapter must already exist. Hiding the preview also clears the list's highlighted
     * row, so no row stays marked as playing.
     */
    private void setPreviewVisible(boolean visible) {
        touchInterceptorLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        previewVisible = visible;
        if (!visible) {
            messageAdapter.clearSelectedPosition();
        }
    }

    @Override
    public void onBackPressed2() {
        if (previewAdapter != null && previewAdapter.getItemCount() != 0) {
            int prev = (previewAdapter.getSelectedPosition() - 1 + previewAdapter.getItemCount()) % previewAdapter.getItemCount();
            scrollPreviewTo(prev);
        }
    }

    @Override
    public void onPlayerClick() {
        if (previewAdapter != null && previewAdapter.getItemCount() != 0) {
            int next = (previewAdapter.getSelectedPosition() + 1) % previewAdapter.getItemCount();
            scrollPreviewTo(next);
        }
    }

    /**
     * Highlights and scrolls to the item, and plays it only if the adapter returns an item for
     * that index.
     */
    private void scrollPreviewTo(int index) {
        if (previewAdapter != null && previewRecyclerView != null) {
            previewAdapter.setSelectedPosition(index);
            previewRecyclerView.smoothScrollToPosition(index);
            CameraMessageBean bean = previewAdapter.getItem(index);
            if (bean != null) {
                onMessagePreviewSelected(bean, index);
            }
        }
    }

    /**
     * The strip highlight moves even when the item has no media; such an item resets the whole
     * preview instead of playing. Otherwise the current media is stopped, the frame is shown and
     * the item is opened. The mask click is attached only while selectedBean is set.
     */
    private void onMessagePreviewSelected(@Nullable CameraMessageBean bean, int position) {
        if (previewAdapter != null && position >= 0) {
            previewAdapter.setSelectedPosition(position);
        }

        if (bean == null || !hasMediaContent(bean)) {
            resetPreviewView();
            return;
        }

        if (mediaViewStateManager != null) {
            mediaViewStateManager.reset();
        }

        if (playerContainer != null) {
            playerContainer.stopCurrentMedia();
        }

        L.debug(L_TAG, "onMessageItemSelected: " + bean.getId());
        showPreviewFrame();
        openMessageMedia(bean, FlipUtils.getFlipMode(mDevId));
        View view = clickMaskView;
        if (view != null && selectedBean != null) {
            view.setOnClickListener(view2 -> onPreviewMaskClick(view2));
        }

        if (mediaViewStateManager != null) {
            mediaViewStateManager.onMediaShown(bean);
        }
    }

    /**
     * 进入全屏时调整播放器布局
     */
    @Override
    public void onMediaHidden() {
        L.debug(L_TAG, "onEnterFullscreen called");
        // The fullscreen layout resizes playerFrame and the touch layer around the title bar id
        // R.id.ic. The image fragment, if present, is told separately so it can change its own
        // display.
        FullscreenUtils.enterFullscreen(this, playerFrame, touchInterceptorLayout, R.id.ic);
        if (playerContainer != null) {
            ImagePlayerFragment fragment = playerContainer.getImagePlayerFragment();
            if (fragment != null) {
                fragment.setFullscreen(true);
            }
        }
    }

    /**
     * 退出全屏时恢复播放器布局
     */
    @Override
    public void onOverlayDismissed() {
        L.debug(L_TAG, "onExitFullscreen called");
        // Undoes onMediaHidden: the same views are restored and the image fragment, if present,
        // leaves fullscreen.
        FullscreenUtils.exitFullscreen(this, playerFrame, touchInterceptorLayout, R.id.ic);
        if (playerContainer != null) {
            ImagePlayerFragment fragment = playerContainer.getImagePlayerFragment();
            if (fragment != null) {
                fragment.setFullscreen(false);
            }
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration configuration) {
        super.onConfigurationChanged(configuration);

        // 委托给工具类处理配置变化，返回是否处于全屏
        boolean isFullScreen = FullscreenUtils.handleConfigurationChanged(this, configuration, playerFrame, containerMetrics, touchInterceptorLayout, R.id.ic);
        FullscreenUtils.hideNavigationBar(this);

        if (isFullScreen) {
            // 全屏模式：隐藏其他UI元素
            titleBar.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.GONE);
        } else {
            // 普通模式：恢复显示其他UI元素
            titleBar.setVisibility(View.VISIBLE);
            refreshLayout.setVisibility(View.VISIBLE);
        }

        // 调整播放器容器内 Fragment 的高度，确保与容器匹配
        if (playerFrame != null) {
            if (isFullScreen) {
                // Posted so that the container is measured after the new orientation's layout
                // pass.
                playerFrame.post(this::adjustFragmentContainer);
            } else {
                // 竖屏模式：恢复播放器高度
                restorePortraitStatusBar();
                schedulePlayerLayout();
            }
        } else if (!isFullScreen) {
            restorePortraitStatusBar();
        }

        // 主题可能变化，更新图标
        updateThemeDrawables();

        // 重置渐变效果，直到有新的滚动事件
        if (gradientView != null) {
            gradientView.reset();
        }

        // 主题变化时更新 titleFl 背景色
        updateTitleBackground();
    }

    /**
     * Clears the window fullscreen flag and the two fullscreen system UI bits while keeping every
     * other bit, then reapplies the status bar styling and hides the navigation bar again. Any
     * exception is caught so a configuration change cannot crash the screen here.
     */
    private void restorePortraitStatusBar() {
        try {
            Window window = getWindow();
            if (window == null) return;

            // 从横屏转换回来时，清除状态栏隐藏标志
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

            View decorView = window.getDecorView();
            if (decorView != null) {
                // 清除全屏模式标志
                int uiOptions = decorView.getSystemUiVisibility();
                // Only the two fullscreen bits are removed; for example a value with those bits
                // plus a navigation bit keeps only the navigation bit.
                uiOptions &= ~(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_FULLSCREEN);
                decorView.setSystemUiVisibility(uiOptions);
            }

            FullscreenUtils.applyStatusBar(this, playerFrame);

            // 保持导航栏隐藏
            FullscreenUtils.hideNavigationBar(this);

            L.debug(L_TAG, "Status bar restored for portrait mode with theme adaptation, navigation bar kept hidden");
        } catch (Exception e) {
            L.error(L_TAG, "Error restoring status bar for portrait: " + e.getMessage(), e);
        }
    }

    /**
     * Landscape only resizes the container. Portrait sets the player height to width / 1.7777778
     * rounded, so 1440 px wide gives 810 px. Layout params are written only when the height
     * changes, which avoids an extra layout pass.
     */
    private void adjustPlayerHeight() {
        if (isFinishing()) return;
        Configuration configuration = getResources().getConfiguration();
        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // 横屏时直接调整容器
            adjustFragmentContainer();
            return;
        }

        int layoutWidth = getScreenWidth();
        if (layoutWidth <= 0) return;

        // 16:9
        int targetHeight = Math.round((float) layoutWidth / 1.7777778F);
        if (targetHeight <= 0) return;

        ViewGroup.LayoutParams layoutParams = playerFrame.getLayoutParams();
        if (layoutParams != null && layoutParams.height != targetHeight) {
            layoutParams.height = targetHeight;
            playerFrame.setLayoutParams(layoutParams);
        }

        // The container is adjusted after the new height has been laid out.
        playerFrame.post(this::adjustFragmentContainer);
    }

    /**
     * Posted so that the height is computed after the frame has been attached and laid out.
     */
    private void schedulePlayerLayout() {
        if (playerFrame == null) return;
        playerFrame.post(this::adjustPlayerHeight);
    }

    /**
     * Creates the presenter and looks up the bird service by class name. When the bird service
     * exists, its capacity is queried, and the result reaches this activity through the listener's
     * activity field. The two network services are created last.
     */
    private void initPresenter() {
        presenter = new NewMessageCenterPresenter(this, mDevId, this);

        // 初始化鸟类识别服务
        AbsCameraBirdIdentityService birdIdentityService = (AbsCameraBirdIdentityService) MicroServiceManager.getInstance().findServiceByName(AbsCameraBirdIdentityService.class.getName());
        this.birdIdentityService = birdIdentityService;
        if (birdIdentityService != null) {
            birdIdentityService.initPresenter(mDevId, null);
            BirdCapacityResultListener capacityListener = new BirdCapacityResultListener();
            capacityListener.activity = this;
            birdIdentityService.getPresenter().getBirdIdentityCapacity(mDevId, capacityListener);
        }

        cloudVideoService = new ThingNMCCloudVideoService(mDevId);
        aiSearchService = new ThingAiTextSearchService(mDevId);
    }

    /**
     * Static package-level accessor that gives code outside this class, such as the capacity
     * listener, the bird service without a getter on the instance.
     */
    static AbsCameraBirdIdentityService getBirdIdentityService(AiDenfenMessageActivity activity) {
        return activity.birdIdentityService;
    }

    /**
     * Static package-level setter for the cloud storage flag that updateBirdTag and
     * onBirdRecognitionClick read.
     */
    static void setHasCloudStorage(AiDenfenMessageActivity activity, boolean hasCloudStorage) {
        activity.hasCloudStorage = hasCloudStorage;
    }

    /**
     * The theme flag is set first so that later colour lookups use it. setupMessageList needs the
     * presenter, and the view state manager is created last because it needs both messageAdapter
     * and previewAdapter.
     */
    private void initViews() {
        ThingCameraTheme.setLightTheme(CameraUIThemeUtils.getCurrentThemeResId()
                == R.style.Camera_Theme_Light);

        findViews();
        initToolbar();
        setupMessageList();
        setupCalendar();
        schedulePlayerLayout();
        setupPreviewList();
        // Built only after setupMessageList and setupPreviewList, since both adapters are passed
        // in.
        mediaViewStateManager = new MediaViewStateManager(messageAdapter, previewAdapter);

        // 初始化筛选面板背景色
        if (classTypePanel != null) {
            classTypePanel.setBackgroundColor(ThingCameraTheme.getPanelBackgroundColor());
        }

        // 更新主题相关的图标
        updateThemeDrawables();

        // 更新 titleFl 背景色
        updateTitleBackground();
    }

    /**
     * 更新 titleFl 背景色
     * 根据主题设置背景色：浅色主题白色，深色主题黑色
     */
    private void updateTitleBackground() {
        // Nothing is painted when the title bar was not found.
        if (this.titleBar == null) return;

        int themeResId = CameraUIThemeUtils.getCurrentThemeResId();
        boolean isLightTheme = themeResId == R.style.Camera_Theme_Light;
        int backgroundColor = isLightTheme ? Color.WHITE : Color.BLACK;

        this.titleBar.setBackgroundColor(backgroundColor);

        L.debug(L_TAG, "updateTitleFlBackgroundColor - theme: " + (isLightTheme ? "light" : "dark") + ", backgroundColor: " + (isLightTheme ? "WHITE" : "BLACK"));
    }

    /**
     * Resets the restore fields and fixes the player type at 103 before reading the report id,
     * device id and optional title from the intent.
     */
    private void readIntentExtras() {
        // 初始化筛选条件
        msgTypeCodes = null;
        sourceIds = null;
        msgTime = null;
        playerType = 103;

        String idStr = getIntent().getStringExtra("reportId");
        // Long.parseLong throws on a missing or non-numeric extra, which stops onCreate here.
        reportId = Long.parseLong(idStr);

        mDevId = getIntent().getStringExtra("devId");
        L.info(L_TAG, "getBundleData initalReportid " + reportId + " mDevId " + mDevId);

        // 保存传入的title
        String titleName = getIntent().getStringExtra("title");
        if (!TextUtils.isEmpty(titleName)) {
            this.titleName = titleName;
            L.debug(L_TAG, "Extracted titleName from msgInfo: " + titleName);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a);
        L.debug(L_TAG, "onCreate");

        FullscreenUtils.hideNavigationBar(this);

        initPresenter();
        // 模块未初始化时直接关闭页面
        if (presenter == null || !presenter.checkCameraInit()) {
            finish();
            return;
        }

        readIntentExtras();

        initViews();
        bindClickListeners();
        initData();

        setupPlayerFragment();
    }

    @Override
    public void onDestroy() {
        // The presenter is released after the parent teardown.
        super.onDestroy();
        if (presenter != null) {
            presenter.onDestroy();
        }
        L.debug(L_TAG, "onDestroy");
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        if (msgTypeCodes != null && !msgTypeCodes.isEmpty()) {
            outState.putStringArrayList("msgTypeCodes", new ArrayList<>(msgTypeCodes));
        }
        if (sourceIds != null && !sourceIds.isEmpty()) {
            outState.putStringArrayList("sourceIds", new ArrayList<>(sourceIds));
        }
        if (msgTime != null && msgTime > 0) {
            outState.putLong("msgTime", msgTime);
        }
    }

    @Override
    public void onMessageLoadFinished() {
        // clearMessageAdapterState 内部已处理 messageAdapter == null
        clearMessageAdapterState();

        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
        loadingData = false;
    }


    @Override
    public void onPlaybackStateChanged(boolean show) {
        if (mediaViewStateManager != null) {
            mediaViewStateManager.setPlaying(show);
        }
        SmartImageQualityPreviewStateTracker.updatePreviewState(mDevId, SmartImageQualityScene.IN_MESSAGE.getKey(), show);
    }

    @Override
    public void onMoreMessagesLoaded(List<CameraMessageBean> list) {

    }

    @Override
    public void onCalendarDataLoaded(Map<String, List<String>> messageMonths) {
        if (messageMonths == null || messageMonths.isEmpty()) {
            return;
        }
        calendarView.setMarkedDates(messageMonths);
    }

    @Override
    public void onEditOperationFinished(boolean shouldResetAllState) {
        if (shouldResetAllState) {
            List<CameraMessageBean> items = presenter.getMessageList();
            if (items != null && items.size() > 0) {
                onMessageListLoaded(items);
            } else {
                exitEditAndReload();
            }
            updateActionButtons();
        }
    }

    @Override
    public void onClassifyTypesLoaded(List<NmcClassifyTypeBean> beans) {
        if (beans == null) {
            return;
        }

        resetAiTagMap();
        this.classifyType = beans.isEmpty() ? null : beans.get(0);

        for (NmcClassifyTypeBean nmcClassifyTypeBean : beans) {
            if (nmcClassifyTypeBean.getMsgTagList() != null) {
                for (AITagBean aiTagBean : nmcClassifyTypeBean.getMsgTagList()) {
                    aiTagMap.put(aiTagBean.getCode(), aiTagBean);
                }
            }
        }

        messageAdapter.setAiTagMap(aiTagMap);

        classTypeAdapter.setData(beans);
        updateFilterIcon(false);
        classTypeAdapter.setOnSelectionChangedListener(items -> onClassTypeFiltersChanged(items));

        // 分类列表就绪后应用待恢复的筛选条件
        applyPendingFilters();
    }

    /**
     * One map instance is created on first use and then cleared in place on later calls.
     */
    private void resetAiTagMap() {
        if (aiTagMap == null) {
            aiTagMap = new HashMap<>();
        }
        aiTagMap.clear();
    }

    /**
     * 分类筛选变化回调。
     * 恢复筛选时（restoringFilters 为 true）只更新界面，不重新发起筛选请求。
     */
    private void onClassTypeFiltersChanged(List<Object> selectedItems) {
        boolean isRestore = restoringFilters;
        restoringFilters = false;
        applyClassifyFilters(selectedItems, isRestore);
    }

    /**
     * Collects codes without duplicates, in first-seen order. A classification bean adds its
     * message codes and all of its tags; a single tag adds only its own code. For example, a type
     * with codes [a, b] and tags t1 and t2, plus tag t2 on its own, gives message codes [a, b] and
     * tag codes [t1, t2].
     */
    private void applyClassifyFilters(List<Object> selectedItems, boolean isRestore) {
        LinkedHashMap<String, AITagBean> tagMap = new LinkedHashMap<>();
        LinkedHashSet<String> msgCodes = new LinkedHashSet<>();
        LinkedHashSet<String> tagCodes = new LinkedHashSet<>();
        for (Object item : selectedItems) {
            if (item instanceof NmcClassifyTypeBean) {
                NmcClassifyTypeBean classifyBean = (NmcClassifyTypeBean) item;
                List<String> codes = classifyBean.getMsgCode();
                if (codes != null) {
                    msgCodes.addAll(codes);
                }
                List<AITagBean> msgTagList = classifyBean.getMsgTagList();
                if (msgTagList != null) {
                    for (AITagBean tag : msgTagList) {
                        if (tag != null && !TextUtils.isEmpty(tag.getCode())) {
                            tagCodes.add(tag.getCode());
                            tagMap.put(tag.getCode(), tag);
                        }
                    }
                }
                continue;
            }
            if (item instanceof AITagBean) {
                AITagBean tag = (AITagBean) item;
                if (!TextUtils.isEmpty(tag.getCode())) {
                    tagCodes.add(tag.getCode());
                    tagMap.put(tag.getCode(), tag);
                }
            }
        }
        // LinkedHashMap keeps a key at its first position when it is put again, so the tag order
        // follows the first selection that carried each tag.
        List<AITagBean> selectedTags = new ArrayList<>(tagMap.values());
        L.info(L_TAG, "select AI classify size= " + selectedTags.size());
        messageAdapter.setAiTags(selectedTags);

        // Empty code sets are passed to the presenter as null rather than as empty lists.
        List<String> msgCodeList = msgCodes.isEmpty() ? null : new ArrayList<>(msgCodes);
        List<String> tagCodeList = tagCodes.isEmpty() ? null : new ArrayList<>(tagCodes);
        boolean hasFilter = !isSameClassType(selectedItems);
        if (!isRestore) {
            presenter.applyClassifyFilter(msgCodeList, tagCodeList);
        }
        updateFilterIcon(hasFilter);
    }

    @Override
    public void onMessageListLoaded(List<CameraMessageBean> items) {
        L.debug(L_TAG, "updateMessageList - list size: " + (items != null ? items.size() : 0) + ", shouldAutoSelect: " + shouldAutoSelect);
        boolean hasItems = items != null && !items.isEmpty();
        updateEmptyState(hasItems);

        messageAdapter.updateData(items);

        if (hasItems) {
            // The auto-selection runs only after requestCloudStorageData has set hasCloudVideo on
            // each row, because loadPreviewForBean uses that flag to choose its load path.
            requestCloudStorageData(items, false, () -> autoSelectAfterLoad(items));
        } else {
            editButton.setVisibility(View.GONE);
            // 列表为空时，也要清空 Preview
            resetMessageList();
        }

        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
        // clearMessageAdapterState 内部已处理 messageAdapter == null
        clearMessageAdapterState();

        loadingData = false;

        updateActionButtons();

        initialLoadComplete = true;
    }

    /**
     * Auto-selects only when allowed and not editing; the adapter's old selection is cleared
     * first. Outside edit mode the flag is then set back to true, so only one load is ever
     * skipped.
     */
    private void autoSelectAfterLoad(List<CameraMessageBean> items) {
        boolean isEditMode = presenter.getSelectMode().getState() > 0;
        if (shouldAutoSelect && !isEditMode) {
            if (messageAdapter != null) {
                messageAdapter.clearSelection();
            }
            int position = findAutoSelectPosition(items);
            if (position >= 0) {
                messageAdapter.selectItem(position);
            }
            selectInitialMessage(items, position);
        }
        if (!isEditMode) {
            shouldAutoSelect = true;
        }
    }

    /**
     * A valid position selects that row and shows its preview, or resets the preview when the row
     * has no media. An invalid position, such as -1 when no row has media, clears the list
     * highlight and the preview.
     */
    private void selectInitialMessage(List<CameraMessageBean> items, int position) {
        if (items != null && !items.isEmpty() && position >= 0 && position < items.size()) {
            CameraMessageBean bean = items.get(position);
            updateBirdTag(bean);
            if (mediaViewStateManager != null) {
                mediaViewStateManager.updateSelection(bean.getId(), position);
            }
            if (hasMediaContent(bean)) {
                showPreviewFrame();
                loadPreviewForBean(bean);
            } else {
                selectedBean = null;
                resetPreviewView();
            }
            return;
        }
        messageAdapter.clearSelectedPosition();
        resetPreviewView();
    }

    /**
     * 有指定的消息时间时，先按消息 id、再按日期查找初始消息；否则选中第一条带媒体的消息
     */
    private int findAutoSelectPosition(List<CameraMessageBean> items) {
        // The incoming message id and time are used only for the first load and are cleared even
        // when they match nothing, so later loads fall back to the first row with media.
        int position;
        if (hasMsgTime()) {
            position = findInitialMessage(items);
            msgTime = null;
            initialMessageId = null;
        } else {
            position = -1;
        }
        return position < 0 ? findFirstMediaPosition(items) : position;
    }

    /**
     * An id match takes priority; only when it fails is the first row from the same day as msgTime
     * chosen.
     */
    private int findInitialMessage(List<CameraMessageBean> items) {
        int position;
        if (!TextUtils.isEmpty(initialMessageId)) {
            position = findMessageById(items, initialMessageId);
            L.debug(L_TAG, "findInitialMessage - by id: " + initialMessageId + ", position: " + position);
        } else {
            position = -1;
        }
        if (position < 0) {
            Long msgTime = this.msgTime;
            if (msgTime != null) {
                String dateKey = getDateKey(msgTime);
                position = findMessageByDate(items, dateKey);
                L.debug(L_TAG, "findInitialMessage - by date: " + dateKey + ", position: " + position);
            }
        }
        return position;
    }

    /**
     * Returns the index of the first row with preview media, or -1 when there is none.
     */
    private int findFirstMediaPosition(List<CameraMessageBean> items) {
        if (items != null && !items.isEmpty()) {
            for (int i = 0; i < items.size(); i++) {
                if (hasMediaContent(items.get(i))) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Compares ids exactly and skips null rows and rows with an empty id; the first match wins.
     */
    private int findMessageById(List<CameraMessageBean> items, String messageId) {
        if (items != null && !items.isEmpty() && !TextUtils.isEmpty(messageId)) {
            for (int i = 0; i < items.size(); i++) {
                CameraMessageBean bean = items.get(i);
                if (bean != null) {
                    String id = bean.getId();
                    if (!TextUtils.isEmpty(id) && messageId.equals(id)) {
                        L.debug(L_TAG, "Found message matching id " + messageId + " at position " + i);
                        return i;
                    }
                }
            }
            L.debug(L_TAG, "No message found matching id: " + messageId);
        }
        return -1;
    }

    /**
     * Uses the row's time, or parses its dateTime text when the time is not positive, and formats
     * it as yyyyMMdd to compare with the key. Rows whose text does not parse are skipped.
     */
    private int findMessageByDate(List<CameraMessageBean> items, String dateKey) {
        if (items != null && !items.isEmpty() && !TextUtils.isEmpty(dateKey)) {
            for (int i = 0; i < items.size(); i++) {
                CameraMessageBean bean = items.get(i);
                if (bean == null) {
                    continue;
                }
                long time = bean.getTime();
                if (time <= 0L) {
                    String dateTime = bean.getDateTime();
                    if (TextUtils.isEmpty(dateTime)) {
                        continue;
                    }
                    try {
                        time = Long.parseLong(dateTime.trim());
                    } catch (NumberFormatException e) {
                        L.warn(L_TAG, "Failed to parse dateTime: " + dateTime);
                        continue;
                    }
                }
                // 秒级时间戳转换为毫秒
                if (time < 1000000000000L) {
                    time *= 1000L;
                }
                if (dateKey.equals(CameraTimeUtil.formatTime(time, "yyyyMMdd"))) {
                    L.debug(L_TAG, "Found message matching date " + dateKey + " at position " + i);
                    return i;
                }
            }
            L.debug(L_TAG, "No message found matching date: " + dateKey);
        }
        return -1;
    }

    /**
     * Hidden when there is no cloud storage or no message. Otherwise it is shown when the message
     * code, or any of its source ids, is "ipc_msg_bird_tag". birdName is refreshed here even when
     * the button ends up hidden.
     */
    private void updateBirdTag(CameraMessageBean bean) {
        if (birdButton == null) {
            return;
        }
        if (!hasCloudStorage) {
            birdButton.setVisibility(View.GONE);
            return;
        }
        if (bean == null) {
            birdButton.setVisibility(View.GONE);
            return;
        }
        boolean isBirdMessage = "ipc_msg_bird_tag".equals(bean.getMsgCode());
        Map<String, Object> extendParams = bean.getExtendParams();
        if (extendParams != null) {
            // A missing "birdName" key gives null, which onBirdRecognitionClick then leaves out of
            // its bundle.
            birdName = (String) extendParams.get("birdName");
        } else {
            birdName = "";
        }
        boolean hasBirdSource = false;
        String[] beanSourceIds = bean.getSourceIds();
        if (beanSourceIds != null && beanSourceIds.length > 0) {
            for (String sourceId : beanSourceIds) {
                if ("ipc_msg_bird_tag".equals(sourceId)) {
                    hasBirdSource = true;
                    break;
                }
            }
        }
        birdButton.setVisibility(isBirdMessage || hasBirdSource ? View.VISIBLE : View.GONE);
    }

    /**
     * Empties the list and the preview in one step. clearPreviewState hides the touch layer and
     * clears the row highlight, and resetPreviewView hides the container and empties the strip.
     */
    private void resetMessageList() {
        messageAdapter.updateData(Collections.emptyList());
        clearPreviewState();
        resetPreviewView();
    }

    /**
     * Returns null when there is no cloud video service; the URL builders then add no key.
     */
    private String getEncryptionKey() {
        ThingNMCCloudVideoService cloudVideoService = this.cloudVideoService;
        if (cloudVideoService == null) {
            return null;
        }
        return cloudVideoService.getEncryptionKey();
    }

    /**
     * 把 AI 搜索结果转换为消息列表项；视频地址会被组装为云存储视频描述
     */
    private List<CameraMessageBean> convertToMessageBeans(List<AiPageInfo.VideoRecordFileVO> records) {
        // Skips null records and maps id, score, event time and description. The type content and
        // message code are left empty, so updateBirdTag's message code check never matches these
        // rows.
        List<CameraMessageBean> result = new ArrayList<>();
        if (records != null && !records.isEmpty()) {
            String encryptionKey = getEncryptionKey();
            for (AiPageInfo.VideoRecordFileVO record : records) {
                if (record == null) {
                    continue;
                }
                CameraMessageBean bean = new CameraMessageBean();
                bean.setId(String.valueOf(record.getId()));
                bean.setScore(record.getScore());
                bean.setTime(record.getEventTime());
                bean.setMsgContent(record.getDescription());
                bean.setMsgTypeContent("");
                bean.setMsgCode("");

                String picUrl = record.getPicUrl();
                if (!TextUtils.isEmpty(picUrl)) {
                    // The key is appended as "@key" only when there is one and the URL does not
                    // already contain "@", so a URL that already carries a key is not changed.
                    if (!TextUtils.isEmpty(encryptionKey) && !picUrl.contains("@")) {
                        picUrl = picUrl + "@" + encryptionKey;
                    }
                    bean.setAttachPics(picUrl);
                }

                String videoUrl = record.getVideoUrl();
                if (!TextUtils.isEmpty(videoUrl)) {
                    String fileUrl;
                    String key = "";
                    // The split uses the last "@", so "A@B@C" gives file URL "A@B" and key "C".
                    if (videoUrl.contains("@")) {
                        // 地址格式：<fileUrl>@<key>
                        int atIndex = videoUrl.lastIndexOf('@');
                        fileUrl = videoUrl.substring(0, atIndex);
                        key = videoUrl.substring(atIndex + 1);
                    } else {
                        // A URL without "@" gets the fetched key, or an empty key when none was
                        // fetched.
                        if (!TextUtils.isEmpty(encryptionKey)) {
                            key = encryptionKey;
                        }
                        fileUrl = videoUrl;
                    }
                    try {
                        JSONObject fileInfo = new JSONObject();
                        fileInfo.put("fileUrl", fileUrl);
                        fileInfo.put("key", key);
                        fileInfo.put("videoType", 0);

                        // 从地址中 "/v/<时间戳>_" 段提取起始时间，结束时间为起始时间加 60
                        long startTime = 0L;
                        long endTime;
                        try {
                            // For a file URL containing "/v/1234_x" the start time is 1234 and the
                            // end time 1294. Without "/v/", or without "_" after it, both stay 0.
                            // When parsing fails, startTime keeps 0 and endTime is set to 0.
                            int start = fileUrl.indexOf("/v/");
                            if (start >= 0) {
                                start += 3;
                                int end = fileUrl.indexOf("_", start);
                                if (end > start) {
                                    startTime = Long.parseLong(fileUrl.substring(start, end));
                                    endTime = startTime + 60L;
                                } else {
                                    endTime = 0L;
                                }
                            } else {
                                endTime = 0L;
                            }
                        } catch (Exception e) {
                            L.warn(L_TAG, "Failed to extract timestamp from URL");
                            endTime = 0L;
                        }
                        fileInfo.put("startTime", startTime);
                        fileInfo.put("endTime", endTime);

                        AiPageInfo.StoragePayloadInfoVO payload = record.getPayLoadInfo();
                        if (payload != null) {
                            // Each missing payload number is written as 0.
                            fileInfo.put("vType", payload.getvType() != null ? payload.getvType().intValue() : 0);
                            fileInfo.put("vWide", payload.getvWide() != null ? payload.getvWide().intValue() : 0);
                            fileInfo.put("vHigh", payload.getvHigh() != null ? payload.getvHigh().intValue() : 0);
                            fileInfo.put("vFps", payload.getvFps() != null ? payload.getvFps().intValue() : 0);
                            fileInfo.put("aType", payload.getaType() != null ? payload.getaType().intValue() : 0);
                            fileInfo.put("aSampling", payload.getaSampling() != null ? payload.getaSampling().intValue() : 0);
                            // 声道数：缺省或 0 视为 1，1 转换为 2，其他值保持不变
                            Integer channels = payload.getaChannels();
                            if (channels == null || channels == 0) {
                                channels = 1;
                            } else if (channels == 1) {
                                channels = 2;
                            }
                            fileInfo.put("aChannels", channels);
                            fileInfo.put("aBitwide", payload.getaBitwide() != null ? payload.getaBitwide().intValue() : 0);
                            fileInfo.put("securityLevel", payload.getSecurityLevel() != null ? payload.getSecurityLevel().intValue() : 0);
                            fileInfo.put("version", payload.getVersion() != null ? payload.getVersion().intValue() : 0);
                        } else {
                            // Without any payload every field is 0 except aChannels, which is 1,
                            // matching the rule used for a missing channel count above.
                            fileInfo.put("vType", 0);
                            fileInfo.put("vWide", 0);
                            fileInfo.put("vHigh", 0);
                            fileInfo.put("vFps", 0);
                            fileInfo.put("aType", 0);
                            fileInfo.put("aSampling", 0);
                            fileInfo.put("aChannels", 1);
                            fileInfo.put("aBitwide", 0);
                            fileInfo.put("securityLevel", 0);
                            fileInfo.put("version", 0);
                        }

                        // "oss" is the default; "s3" is chosen only when the URL contains
                        // "amazonaws." and does not contain "oss.".
                        String cloudProvider = "oss";
                        if (!fileUrl.contains("oss.") && fileUrl.contains("amazonaws.")) {
                            cloudProvider = "s3";
                        }
                        fileInfo.put("cloudProvider", cloudProvider);

                        JSONArray fileInfoArray = new JSONArray();
                        fileInfoArray.add(fileInfo);
                        JSONObject cloudVideoFiles = new JSONObject();
                        cloudVideoFiles.put("fileInfo", fileInfoArray);
                        // The stored text has the form {"fileInfo":[{...}]} with a single entry.
                        // requestCloudStorageData later overwrites hasCloudVideo for every loaded
                        // row.
                        bean.setCloudVideoFiles(cloudVideoFiles.toJSONString());
                        bean.setHasCloudVideo(true);
                    } catch (Exception e) {
                        L.error(L_TAG, "Error creating cloudVideoFiles JSON", e);
                        bean.setAttachVideos(new String[]{videoUrl});
                        bean.setHasCloudVideo(false);
                    }
                }

                // Every row gets isAiSearchData set to true. The payload values are copied as they
                // are, so any of them may be null here.
                Map<String, Object> extendParams = new HashMap<>();
                extendParams.put("isAiSearchData", Boolean.TRUE);
                AiPageInfo.StoragePayloadInfoVO payload = record.getPayLoadInfo();
                if (payload != null) {
                    extendParams.put("securityLevel", payload.getSecurityLevel());
                    extendParams.put("version", payload.getVersion());
                    extendParams.put("vType", payload.getvType());
                    extendParams.put("vWide", payload.getvWide());
                    extendParams.put("vHigh", payload.getvHigh());
                    extendParams.put("vFps", payload.getvFps());
                    extendParams.put("aType", payload.getaType());
                    extendParams.put("aSampling", payload.getaSampling());
                    extendParams.put("aChannels", payload.getaChannels());
                    extendParams.put("aBitwide", payload.getaBitwide());
                }
                bean.setExtendParams(extendParams);
                result.add(bean);
            }
            L.debug(L_TAG, "convertToMessageBeanList - converted " + result.size() + " items");
        }
        return result;
    }

    /**
     * 加载更多 AI 搜索结果
     */
    private void loadMoreAiSearchResults() {
        int currentOffset = pageIndex * 10;

        L.debug(L_TAG, "loadMoreAiSearchResults - reportId: " + reportId + ", offset: " + currentOffset + ", pageSize: 10");

        aiSearchService.queryFileList(reportId, 10, currentOffset, new ThingAiTextSearchService.QueryCallback() {
            @Override
            public void onResult(AiPageInfo pageInfo, Exception error) {
                runOnUiThread(() -> handleLoadMoreResult(error, pageInfo));
            }

            private void handleLoadMoreResult(Exception error, AiPageInfo pageInfo) {
                if (error != null) {
                    L.error(L_TAG, "loadMore failed: " + error.getMessage());
                    loadingData = false;
                    clearMessageAdapterState();
                    return;
                }

                // An empty page ends the load quietly without advancing pageIndex, so a later
                // scroll asks for the same offset again.
                if (pageInfo == null || pageInfo.getData() == null || pageInfo.getData().isEmpty()) {
                    L.debug(L_TAG, "loadMore - no more data");
                    loadingData = false;
                    clearMessageAdapterState();
                    return;
                }

                List<AiPageInfo.VideoRecordFileVO> newItems = pageInfo.getData();
                pageIndex++;
                List<CameraMessageBean> convertedItems = convertToMessageBeans(newItems);

                // 更新 presenter 的列表
                List<CameraMessageBean> sourceList = presenter.getMessageList();
                if (sourceList != null) {
                    // New rows are appended to the presenter's list before they are added to the
                    // adapter, keeping indexOf positions equal to adapter positions.
                    sourceList.addAll(convertedItems);
                }

                // 追加到 adapter
                int addedCount = messageAdapter.appendNewMessages(convertedItems);

                L.debug(L_TAG, "loadMore success - appended " + addedCount + " items, total: " + (sourceList != null ? sourceList.size() : 0));

                clearMessageAdapterState();

                // 必须重置 loadingData 标志，否则滚动监听器不会再触发
                loadingData = false;

                if (addedCount > 0 && convertedItems != null && !convertedItems.isEmpty()) {
                    // 新增数据按增量方式刷新
                    requestCloudStorageData(convertedItems, true, () -> {
                        L.debug(L_TAG, "loadMore - cloud data loaded for " + addedCount + " new items");
                    });
                }
            }
        });
    }

    /**
     * In edit mode the preview is cleared and the next auto-selection is skipped; otherwise
     * auto-selection is allowed. Paging starts again from page 0.
     */
    private void onRefresh() {
        if (presenter.getSelectMode().getState() > 0) {
            // 编辑模式下刷新：清空预览，不自动选中
            clearPreviewState();
            shouldAutoSelect = false;
        } else {
            shouldAutoSelect = true;
        }

        // 下拉刷新时重置加载标志和页码
        loadingData = true;
        pageIndex = 0; // 重置页码

        requestMessageList();
    }

    /**
     * Hides the loading footer, and does nothing while the adapter is null.
     */
    private void clearMessageAdapterState() {
        // 结束列表的加载状态
        if (this.messageAdapter != null) {
            this.messageAdapter.hideLoading();
        }
    }

    /**
     * Ends any load, stops the spinner, hides the footer and also empties the list and the
     * preview, so a failed load never leaves old rows on screen.
     */
    private void finishLoadingState() {
        loadingData = false;
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
        // clearMessageAdapterState 内部已处理 messageAdapter == null
        clearMessageAdapterState();
        resetMessageList();
    }

    /**
     * Only a non-null positive time counts.
     */
    private boolean hasMsgTime() {
        if (msgTime != null && msgTime > 0) {
            return true;
        }
        return false;
    }

    private boolean hasMediaContent(CameraMessageBean cameraMessageBean) {
        return NmcMediaUtils.hasPreviewMedia(cameraMessageBean);
    }

    private boolean isCloudMessage(CameraMessageBean cameraMessageBean) {
        return NmcMediaUtils.isCloudEventVideo(cameraMessageBean);
    }

    /**
     * 标记消息的云视频状态，然后在主线程刷新列表并执行回调。
     */
    private void requestCloudStorageData(List<CameraMessageBean> beans, boolean appended, Runnable runnable) {
        // A non-empty list sets cloudDataPending and marks each row: rows that isCloudMessage
        // recognises get false and every other row gets true. The refresh and callback are then
        // handed to runOnUiThread; a null or empty list runs them immediately.
        Runnable start = new Runnable() {
            @Override
            public void run() {
                onCloudDataUpdated(appended, beans, runnable);
            }
        };
        if (beans != null && !beans.isEmpty()) {
            cloudDataPending = true;

            // 所有非云消息默认视为有云视频
            L.debug(L_TAG, "requestCloudStorageData - defaulting all to hasCloudVideo=true for AiDenfenActivity");
            for (CameraMessageBean bean : beans) {
                if (bean == null) continue;
                if (isCloudMessage(bean)) {
                    bean.setHasCloudVideo(false);
                } else {
                    bean.setHasCloudVideo(true);
                }
            }
            runOnUiThread(start);
            return;
        }
        start.run();
    }

    /**
     * Clears the pending flag and refreshes the adapter, runs the caller's callback, and then runs
     * any preview load that selectMessage deferred meanwhile.
     */
    private void onCloudDataUpdated(boolean appended, List<CameraMessageBean> list, Runnable runnable) {
        cloudDataPending = false;
        if (messageAdapter != null) {
            if (appended) {
                // 新数据位于列表末尾，计算起始位置
                int startPos = messageAdapter.getMessageCount() - list.size();
                if (startPos >= 0) {
                    // 增量更新：只更新刚添加的消息项
                    messageAdapter.notifyItemsChanged(startPos, list.size(), "cloud_data_updated");
                }
            } else {
                // 全量更新
                messageAdapter.notifyDataSetChanged();
            }
        }

        // 执行原有的回调操作
        if (runnable != null) {
            runnable.run();
        }

        // 如果有待处理的预览加载，现在开始执行
        if (pendingAction != null) {
            // The action is copied and cleared before it runs, so a new deferral made while it
            // runs is kept for the next update.
            Runnable pending = pendingAction;
            pendingAction = null;
            pending.run();
        }
    }

    /**
     * Highlights the row and updates the bird button and the view state right away. The media
     * preview is loaded now, or deferred while cloud data is pending. A null message resets the
     * preview and hides the bird button.
     */
    private void selectMessage(@Nullable CameraMessageBean cameraMessageBean, int index, boolean shouldAutoPlay) {
        if (cameraMessageBean == null) {
            resetPreviewView();
            // 没有选中消息时，清空Tag
            updateBirdTag(null);
            return;
        }

        if (index >= 0) {
            messageAdapter.selectItem(index);
        }
        updateBirdTag(cameraMessageBean);

        if (mediaViewStateManager != null) {
            mediaViewStateManager.updateSelection(cameraMessageBean.getId(), index);
        }

        // 如果云数据正在加载，延迟执行预览加载操作
        if (cloudDataPending) {
            pendingAction = () -> onPendingPreviewLoad(cameraMessageBean);
            return;
        }

        if (hasMediaContent(cameraMessageBean)) {
            showPreviewFrame();
            loadPreviewForBean(cameraMessageBean);
        } else {
            selectedBean = null;
            resetPreviewView();
        }
    }

    /**
     * Media is checked again when the deferred action finally runs, because the cloud update may
     * have changed the row's flags.
     */
    private void onPendingPreviewLoad(CameraMessageBean bean) {
        if (hasMediaContent(bean)) {
            showPreviewFrame();
            loadPreviewForBean(bean);
        } else {
            selectedBean = null;
            resetPreviewView();
        }
    }

    /**
     * A null message only ends the loading state. When the JSON descriptor is already present the
     * strip is built from it without a request; otherwise the presenter fetches the fragments
     * first.
     */
    private void loadMultiFragmentPreview(CameraMessageBean cameraMessageBean) {
        L.debug(L_TAG, "loadMultiFragmentsVideoPreview - messageId: " + (cameraMessageBean != null ? cameraMessageBean.getId() : "null"));

        if (cameraMessageBean == null) {
            onPreviewLoadComplete();
            return;
        }

        // 如果已经有 cloudVideoFiles 数据，直接使用
        if (!TextUtils.isEmpty(cameraMessageBean.getCloudVideoFiles())) {
            displayPreviewList(MessageMediaExtractor.extractMediaList(cameraMessageBean, this, createCloudVideoPlayer(), createMjpegCallback()));
            onPreviewLoadComplete();
            return;
        }

        // 否则获取云存储数据
        presenter.fetchMultiFragmentsVideoData(cameraMessageBean, success -> onMultiFragmentCallback(cameraMessageBean, success));
    }

    /**
     * Creates a new cloud video player on each call, or returns null when the SDK message module
     * or the device id is missing or creation throws. The device creation callback does not change
     * what this method returns.
     */
    private IThingCloudVideo createCloudVideoPlayer() {
        try {
            if (ThingIPCSdk.getMessage() != null) {
                IThingCloudVideo cloudVideo = ThingIPCSdk.getMessage().createVideoMessagePlayer();
                if (cloudVideo != null && mDevId != null) {
                    cloudVideo.createCloudDevice(getCacheDir().getPath(), mDevId, new OperationDelegateCallBack() {
                        @Override
                        public void onSuccess(int sessionId, int requestId, String data) {
                            L.debug(L_TAG, "CloudVideo device created successfully for MJPEG conversion");
                        }

                        @Override
                        public void onFailure(int sessionId, int requestId, int errCode) {
                            L.warn(L_TAG, "Failed to create cloudVideo device, error: " + errCode);
                        }
                    });
                    return cloudVideo;
                }
            }
        } catch (Exception e) {
            L.error(L_TAG, "Error creating cloudVideo instance: " + e.getMessage());
            e.printStackTrace();
        }

        return null;
    }

    /**
     * The success flag is not checked; the strip is built from the message either way, on the main
     * thread.
     */
    private void onMultiFragmentCallback(CameraMessageBean cameraMessageBean, boolean success) {
        L.debug(L_TAG, "loadMultiFragmentsVideoPreview - callback, success: " + success);
        runOnUiThread(() -> onMultiFragmentPreviewLoaded(cameraMessageBean));
    }

    private void onMultiFragmentPreviewLoaded(CameraMessageBean cameraMessageBean) {
        displayPreviewList(MessageMediaExtractor.extractMediaList(cameraMessageBean, this, createCloudVideoPlayer(), createMjpegCallback()));
        onPreviewLoadComplete();
    }

    /**
     * As with the fragment callback, the preview is built on the main thread whatever the fetch
     * result.
     */
    private void onCloudDataFetched(CameraMessageBean cameraMessageBean, boolean success) {
        L.debug(L_TAG, "loadCloudVideoPreview - fetchCloudVideoDataForMessage callback, success: " + success);
        runOnUiThread(() -> onCloudPreviewLoaded(cameraMessageBean));
    }

    /**
     * Stops and forgets the current preview and hides the container through
     * FragmentContainerManager. previewVisible is set directly, so the touch layer and the list
     * highlight are not changed here.
     */
    private void resetPreviewView() {
        if (playerContainer != null) {
            playerContainer.stopCurrentMedia();
        }

        if (mediaViewStateManager != null) {
            mediaViewStateManager.reset();
        }
        containerMetrics = FragmentContainerManager.hideContainer(playerFrame, touchInterceptorLayout, bottomPanel, previewCloseButton, containerMetrics);
        previewVisible = false;
        mediaType = 103;
        previewBean = null;
        clearPreview();
    }

    /**
     * selectedBean is set even when the message has no media, and clearPreview then sets it back
     * to null. The load paths are tried in order: multi-fragment video, cloud video, then local
     * media.
     */
    private void loadPreviewForBean(@Nullable CameraMessageBean cameraMessageBean) {
        selectedBean = cameraMessageBean;

        if (!hasMediaContent(cameraMessageBean)) {
            clearPreview();
            onPreviewLoadComplete();
            return;
        }

        // Every branch below ends in onPreviewLoadComplete, either directly or from its callback
        // on the main thread.
        previewLoading = true;

        if (cameraMessageBean != null && NmcMediaUtils.isMultiFragmentsVideo(cameraMessageBean)) {
            // 多媒体消息优先处理
            loadMultiFragmentPreview(cameraMessageBean);
        } else if (cameraMessageBean != null && cameraMessageBean.isHasCloudVideo()) {
            // 有云存储视频
            loadCloudPreview(cameraMessageBean);
        } else {
            // 本地预览（无云存储视频）
            loadLocalPreview(cameraMessageBean);
        }
    }

    /**
     * 云预览加载入口
     */
    private void loadCloudPreview(CameraMessageBean bean) {
        // A null message ends the load. An existing descriptor is used directly; otherwise, when
        // hasCloudVideo is true, the data is fetched on demand, and failing that the local path is
        // used.
        if (bean == null) {
            onPreviewLoadComplete();
            return;
        }

        L.debug(L_TAG, "loadCloudVideoPreview - messageId: " + bean.getId());

        if (!TextUtils.isEmpty(bean.getCloudVideoFiles())) {
            L.debug(L_TAG, "loadCloudVideoPreview - using existing cloudVideoFiles data");
            displayPreviewList(MessageMediaExtractor.extractMediaList(bean, this, createCloudVideoPlayer(), createMjpegCallback()));
            onPreviewLoadComplete();
            return;
        }

        // 如果 hasCloudVideo 为 true，按需获取 cloudVideoData
        if (bean.isHasCloudVideo()) {
            L.debug(L_TAG, "loadCloudVideoPreview - fetching cloudVideoData on demand");
            presenter.fetchCloudVideoDataForMessage(bean, success -> onCloudDataFetched(bean, success));
        } else {
            // 降级到本地预览
            loadLocalPreview(bean);
        }
    }

    /**
     * Builds the strip from the message after the fetch, with a fresh player and conversion
     * callback.
     */
    private void onCloudPreviewLoaded(CameraMessageBean cameraMessageBean) {
        IThingCloudVideo cloudVideo = createCloudVideoPlayer();
        MessageMediaExtractor.MJPEGConversionCallback mjpegCallback = createMjpegCallback();
        List<CameraMessageBean> messageBeanList = MessageMediaExtractor.extractMediaList(cameraMessageBean, this, cloudVideo, mjpegCallback);
        displayPreviewList(messageBeanList);
        onPreviewLoadComplete();
    }

    /**
     * Builds the strip from the message's own media without a network request.
     */
    private void loadLocalPreview(CameraMessageBean bean) {
        L.debug(L_TAG, "loadLocalMediaPreview - messageId: " + (bean != null ? bean.getId() : "null"));
        IThingCloudVideo cloudVideo = createCloudVideoPlayer();
        MessageMediaExtractor.MJPEGConversionCallback mjpegCallback = createMjpegCallback();
        List<CameraMessageBean> messageBeanList = MessageMediaExtractor.extractMediaList(bean, this, cloudVideo, mjpegCallback);
        displayPreviewList(messageBeanList);
        onPreviewLoadComplete();
    }

    // MJPEG 转换回调：把转换出的图片合并进预览列表
    private MessageMediaExtractor.MJPEGConversionCallback createMjpegCallback() {
        // A new callback is created for each extraction. A successful conversion is merged on the
        // main thread, and a failure leaves the strip unchanged.
        return new MessageMediaExtractor.MJPEGConversionCallback() {
            @Override
            public void onConversionSuccess(List<CameraMessageBean> imageItems) {
                L.debug(L_TAG, "onConversionSuccess - imageItems size: " + (imageItems != null ? imageItems.size() : 0));
                runOnUiThread(() -> mergeConvertedImages(imageItems));
            }

            // Copies the strip's items, inserts the converted images after the first item of type
            // 104 (or at the end when there is none), and sorts by media_sort_type.
            // Collections.sort is stable, so items of equal rank keep their inserted order; ranks
            // [1, none, 2] become [1, 2, none].
            private void mergeConvertedImages(List<CameraMessageBean> imageItems) {
                if (previewAdapter == null) {
                    L.warn(L_TAG, "onConversionSuccess - messagePreviewAdapter is null");
                    return;
                }

                if (imageItems == null || imageItems.isEmpty()) {
                    L.warn(L_TAG, "onConversionSuccess - imageItems is empty");
                    return;
                }

                // 获取当前所有的item
                List<CameraMessageBean> currentList = new ArrayList<>();
                int currentCount = previewAdapter.getItemCount();
                L.debug(L_TAG, "onConversionSuccess - currentItemCount: " + currentCount);

                for (int i = 0; i < currentCount; i++) {
                    CameraMessageBean item = previewAdapter.getItem(i);
                    if (item != null) {
                        currentList.add(item);
                    }
                }

                L.debug(L_TAG, "onConversionSuccess - currentList size before insert: " + currentList.size());

                // 找到MJPEG视频的位置，把图片插入到它后面
                int insertPosition = -1;
                for (int i = 0; i < currentList.size(); i++) {
                    CameraMessageBean item = currentList.get(i);
                    if (item != null && MessageMediaExtractor.getMediaType(item) == 104) {
                        insertPosition = i + 1;
                        L.debug(L_TAG, "onConversionSuccess - found MJPEG video at position: " + i + ", insertPosition: " + insertPosition);
                        break;
                    }
                }

                // A found item always gives a position of at least 1, so this branch covers every
                // case where a type 104 item exists.
                if (insertPosition > 0) {
                    currentList.addAll(insertPosition, imageItems);
                    L.debug(L_TAG, "onConversionSuccess - inserted " + imageItems.size() + " images at position: " + insertPosition);
                } else {
                    currentList.addAll(imageItems);
                    L.debug(L_TAG, "onConversionSuccess - appended " + imageItems.size() + " images to end");
                }

                // 根据mediaSortType重新排序列表，值越小越靠前
                Collections.sort(currentList, (item1, item2) ->
                        Integer.compare(getMediaSortType(item1), getMediaSortType(item2)));

                L.debug(L_TAG, "onConversionSuccess - final list size: " + currentList.size() + ", updating adapter");

                // 更新adapter
                previewAdapter.updateData(currentList);

                // 更新播放器容器的总数
                if (playerContainer != null) {
                    playerContainer.setPreviewDataCount(currentList.size());
                }

                // 转换完成后，更新梯度可见性
                if (previewRecyclerView != null) {
                    // Posted so that the gradient check uses the width and scroll range of the
                    // enlarged strip.
                    previewRecyclerView.post(this::updateGradientAfterLayout);
                }
            }

            private void updateGradientAfterLayout() {
                updateGradientVisibility();
            }

            /**
             * 获取消息的mediaSortType值，未设置时排在最后
             */
            private int getMediaSortType(CameraMessageBean bean) {
                // A missing "media_sort_type" value ranks as Integer.MAX_VALUE, which places the
                // item last; a present value is cast to Integer.
                if (bean.getExtendParams() != null) {
                    Object mediaSortTypeObj = bean.getExtendParams().get("media_sort_type");
                    if (mediaSortTypeObj != null) {
                        return (Integer) mediaSortTypeObj;
                    }
                }
                return Integer.MAX_VALUE;
            }

            @Override
            public void onConversionFailed(int errorCode) {
                L.warn(L_TAG, "MJPEG conversion failed, error code: " + errorCode);
            }
        };
    }

    /**
     * Clears the flag that loadPreviewForBean set when it started the load.
     */
    private void onPreviewLoadComplete() {
        previewLoading = false;
        L.debug(L_TAG, "onPreviewDataLoadComplete - isInitialLoadingComplete: " + initialLoadComplete);
    }
}
