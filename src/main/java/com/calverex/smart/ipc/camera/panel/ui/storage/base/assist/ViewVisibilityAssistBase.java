/*
 * Manages the views of a stored-video player screen. initViews looks up and wires the widgets
 * under rootView, and each tap is turned into a ViewClickAction for the ViewClickListener given to
 * the constructor. Shared flags such as isPortrait, isLiveMode, isVerticalFullScreen,
 * downloadVisible and deleteVisible drive the visibility methods, which recompute the mute button,
 * control panel and toolbars from them. requestVideoLayout resizes the video container from
 * IStorageListener's layout params, with an optional animation, and then lays out the bottom bar
 * again. initViews must run before the layout and toolbar methods, and initQuickPlay must run
 * before the quick-play setters.
 */
package com.calverex.smart.ipc.camera.panel.ui.storage.base.assist;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calverex.smart.api.MicroContext;
import com.calverex.smart.camera.middleware.widget.ThingCameraView;
import com.calverex.smart.camera.panelimpl.util.HandlerUtil;
import com.calverex.smart.camera.uiview.timerrulerview.ThingTimelineUnitMode;
import com.calverex.smart.camera.uiview.utils.DensityUtil;
import com.calverex.smart.camera.uiview.utils.ThemeUtils;
import com.calverex.smart.camera.uiview.view.VideoTrialBannerView;
import com.calverex.smart.camera.utils.L;
import com.calverex.smart.camera.utils.RXClickUtils;
import com.calverex.smart.ipc.camera.panel.ui.R;
import com.calverex.smart.ipc.camera.panel.ui.playback.VideoAnimationHelper;
import com.calverex.smart.ipc.camera.panel.ui.storage.base.IStorageListener;
import com.calverex.smart.ipc.camera.panel.ui.storage.base.widget.CameraStorageTopToolBar;
import com.calverex.smart.ipc.camera.panel.ui.storage.base.widget.CameraStorageVideoController;
import com.calverex.smart.ipc.camera.panel.ui.storage.base.widget.QuickPlayView2;
import com.calverex.smart.ipc.camera.ttt.cameramanager.SmartImageQualityScene;
import com.calverex.stencil.utils.Api35E2EUtil;

/**
 * 界面视图管理基类，负责处理视频播放器相关的视图显示、隐藏、布局调整和交互逻辑。
 *
 */
public abstract class ViewVisibilityAssistBase implements RXClickUtils.IRxCallback {
    public final Activity activity;
    public final View rootView;
    /**
     * Supplies the device id, the per-orientation video layout params and the height compared
     * against the real display height in vertical full screen.
     */
    public final IStorageListener storageListener;
    /**
     * Receives every ViewClickAction produced by rxOnClick, onChildClick and the quick-play
     * listener.
     */
    public final ViewClickListener clickListener;

    /**
     * The initializer runs before the constructor body, which then prefixes it. For instanceId "7"
     * the final value is "[STORAGE]7ViewVisibilityAssistBase".
     */
    public String tag = "ViewVisibilityAssistBase";

    // 视图控件
    public RelativeLayout videoContainer;
    public RelativeLayout titleContainer;
    public RelativeLayout bottomContainer;
    public RelativeLayout dateRow;
    /**
     * Stays null when the layout has no R.id.t5 view, so every trial-banner method checks it
     * first.
     */
    @Nullable
    public VideoTrialBannerView trialBanner;

    public TextView titleText;
    public TextView speedText;
    public TextView calendarButton;

    public ImageView extraIcon;
    public ImageView muteButton;
    public ImageView liveIcon;

    public FrameLayout aiEventButton;
    public View prevDayButton;
    public View nextDayButton;
    public View controlPanel;
    public View downloadButton;
    public View deleteButton;

    public CameraStorageTopToolBar topToolBar;
    public ThingCameraView cameraView;
    public CameraStorageVideoController videoController;
    public QuickPlayView2 quickPlayView;

    // 功能组件
    public TimeScaleAssist timeScaleAssist;
    /**
     * Carries the delayed auto-hide posted by showToolBar under message id 100. release clears it.
     */
    public HandlerUtil handlerUtil = new HandlerUtil();
    /**
     * Read by showToolBar, setControlPanelVisible, updateControlPanel and the animation end
     * callback to choose portrait or landscape behaviour. Nothing in this class writes it, so it
     * stays true unless it is assigned from outside.
     */
    public boolean isPortrait = true;
    /**
     * Shows the mute button regardless of live mode, but only once updateMuteVisibility runs
     * again.
     */
    public boolean muteAlwaysVisible = false;
    /**
     * Kept even when downloadButton is null, so the control panel rules still know whether a
     * download entry is wanted.
     */
    public boolean downloadVisible = false;
    public boolean deleteVisible = false;


    public boolean isLiveMode = false;
    public boolean showMuteIcon = false;

    /**
     * Selects the tall video height and the bottom-aligned bottom bar in requestVideoLayout and
     * layoutBottomBar, and picks when the bottom bar is laid out during the height animation.
     */
    public boolean isVerticalFullScreen = false;

    public ViewVisibilityAssistBase(Activity activity, View rootView, @NonNull IStorageListener iStorageListener,
                                    @NonNull ViewClickListener viewClickListener, String instanceId) {
        this.activity = activity;
        this.rootView = rootView;
        this.storageListener = iStorageListener;
        this.clickListener = viewClickListener;
        // The prefix and instance id let log lines from several player instances be told apart.
        this.tag = "[STORAGE]" + instanceId + tag;
    }

    /**
     * Each constant is delivered through ViewClickListener.onViewClick. Only some constants are
     * sent by this class; the others are left for callers and subclasses to use.
     */
    public enum ViewClickAction {
        ACTION_FULL_SCREEN,
        ACTION_PORTRAIT_FULL_SCREEN,
        ACTION_PORTRAIT_SCREEN,
        ACTION_SNAPSHOT,
        ACTION_RECORD,
        ACTION_DELETE,
        ACTION_DOWNLOAD,
        ACTION_DELETE_ALL_DAY,
        ACTION_DELETE_SELECT,
        ACTION_DOWNLOAD_CHECK,
        ACTION_MUTE,
        ACTION_SPEED_PLAY,

        ACTION_PLAY_OR_PAUSE, //暂停/继续播放

        ACTION_RETRY_LOAD, //重试加载

        ACTION_GO_LOCAL_PHOTO,

        ACTION_CALENDAR,  // 日历

        ACTION_AI_EVENT,  //ai事件

        ACTION_WARING,

        ACTION_CLOUD_ENTRANCE,

        ACTION_TEST_GET_CLOUD_URLS,

        ACTION_AI_DETECT_CONFIG,   //AI检测配置

        ACTION_MOTION_CONFIG, //移动检测配置

        ACTION_PLAY_SPEED_1X,
        ACTION_PLAY_SPEED_2X,
        ACTION_PLAY_SPEED_4X,
        ACTION_PLAY_SPEED_AI_X,
        ACTION_CHANGE_DAY_PRE,
        ACTION_CHANGE_DAY_NEXT,


        ACTION_RECORD_EMPTY_GUIDE_USER,
        ACTION_RECORD_BUY_CLOUD,

        ACTION_PLAY_FAST_FORWARD, //快速前进
        ACTION_PLAY_FAST_BACKWARD, //快速后退
        ACTION_AI_BACKTRACK, // AI 回溯
    }

    public interface ViewClickListener {
        void onViewClick(ViewClickAction viewClickAction);
    }

    /********************************************************************* 初始化view ************************************************************************/

    public void initViews() {
        // updateLiveIcon runs straight after the lookup so the icon matches isLiveMode, which is
        // false by default and hides it.
        liveIcon = findView(R.id.I0);
        updateLiveIcon();//直播标识
        titleText = findView(R.id.i4);
        titleContainer = findView(R.id.n3);
        videoController = findView(R.id.q);
        trialBanner = findView(R.id.t5);
        // A static no-op handler is still installed, so taps on the controller's background are
        // consumed there instead of reaching the views behind it.
        videoController.setOnClickListener(ViewVisibilityAssistBase::onControllerClick);
        videoController.setOnChildClickListener(this::onChildClick);
        View snap = videoController.getChildView(R.id.Z0);
        snap.setContentDescription("thing_ipc_cloud_snap");
        View record = videoController.getChildView(R.id.X0);
        record.setContentDescription("thing_ipc_cloud_record");

        // Speed text and mute button are searched inside the controller, not the whole root,
        // because they are its children.
        speedText = videoController.findViewById(R.id.q4);
        muteButton = videoController.findViewById(R.id.E0);
        controlPanel = findView(R.id.k2);
        downloadButton = findView(R.id.R0);
        deleteButton = findView(R.id.Q0);
        RXClickUtils.bindClick(downloadButton, this);
        RXClickUtils.bindClick(deleteButton, this);
        bottomContainer = findView(R.id.z2);

        // 时间轴辅助类初始化
        timeScaleAssist = new TimeScaleAssist(activity, rootView, storageListener.getDevId(), tag, this::setTimelineUnit);

        // 播放控制区初始化
        initPlaybackControls();

        initTopToolBar();
        // 播放器初始化
        cameraView = findView(R.id.L);
        // videoContainer is assigned last. Until initViews finishes, requestVideoLayout returns
        // early on its null check.
        videoContainer = findView(R.id.s3);
    }

    /**
     * Generic lookup under rootView that returns null when the id is absent. Callers that
     * dereference the result depend on the layout containing that id.
     */
    public <T extends View> T findView(int id) {
        return rootView.findViewById(id);
    }

    /**
     * Each button is shown only if the subclass's hasFullScreenButton or
     * hasPortraitFullScreenButton returns true; otherwise it is forced hidden.
     */
    public void showFullScreenButtons() {
        updateFullScreenButton(true);
        updatePortraitFullScreenButton(true);
    }

    public final void initPlaybackControls() {
        //日历/AI事件
        dateRow = findView(R.id.Z2);
        aiEventButton = findView(R.id.c0);
        extraIcon = findView(R.id.v0);
        prevDayButton = findView(R.id.m0);
        nextDayButton = findView(R.id.n0);
        calendarButton = findView(R.id.a5);

        // All four day-row controls go through RXClickUtils and land in rxOnClick, which maps
        // their ids to actions.
        RXClickUtils.bindClick(aiEventButton, this);
        RXClickUtils.bindClick(prevDayButton, this);
        RXClickUtils.bindClick(nextDayButton, this);
        RXClickUtils.bindClick(calendarButton, this);
    }


    /********************************************************************* 视图操作相关方法 ************************************************************************/

    /**
     * 控制下载和删除按钮的启用状态
     *
     * @param enable 是否启用
     */
    public void setDownloadAndDeleteEnabled(boolean enable) {
        // Uses the same rule for both buttons: disabled means not clickable and drawn at half
        // opacity.
        setDownloadEnabled(enable);
        setDeleteEnabled(enable);
    }

    /**
     * 设置下载按钮的显示状态
     *
     * @param visible 是否显示
     */
    public void setDownloadVisible(boolean visible) {
        // The flag is stored before the null check so updateControlPanel can decide the panel from
        // it even when the button is absent.
        downloadVisible = visible;
        if (downloadButton != null) {
            downloadButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        // Recomputed because the panel is hidden when neither download nor delete is visible.
        updateControlPanel();
    }


    /**
     * 设置删除按钮的显示状态
     *
     * @param visible 是否显示
     */
    public void setDeleteVisible(boolean visible) {
        deleteVisible = visible;
        if (deleteButton != null) {
            deleteButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        updateControlPanel();
    }

    /**
     * 设置下载按钮的启用状态
     *
     * @param enable 是否启用
     */
    public void setDownloadEnabled(boolean enable) {
        if (downloadButton != null) {
            downloadButton.setEnabled(enable);
            downloadButton.setAlpha(enable ? 1.0f : 0.5f);
        }
    }

    /**
     * 设置删除按钮的启用状态
     *
     * @param enable 是否启用
     */
    public void setDeleteEnabled(boolean enable) {
        if (deleteButton != null) {
            deleteButton.setEnabled(enable);
            deleteButton.setAlpha(enable ? 1.0f : 0.5f);
        }
    }

    /**
     * 设置日期行上一天和下一天按钮的状态
     *
     * @param enabled  是否启用
     * @param loadData 为true时禁用下一天按钮
     */
    public void setDayNavigationEnabled(boolean enabled, boolean loadData) {
        // The previous-day and calendar buttons also get the half-opacity look when disabled. The
        // next-day button below only changes its enabled state, not its alpha.
        setViewsEnabled(enabled, prevDayButton, calendarButton);
        // With loadData true the next-day button is disabled whatever enabled says. For example,
        // (true, true) enables previous day and the calendar but keeps next day disabled.
        if (loadData) {
            nextDayButton.setEnabled(false);
        } else {
            nextDayButton.setEnabled(enabled);
        }
    }

    /**
     * 设置静音按钮可见性
     *
     * @param visible 是否显示
     */
    public void setMuteVisible(boolean visible) {
        // Sets visibility directly, skipping the showMuteIcon/isLiveMode rule in
        // updateMuteVisibility; a later call to that method overrides it.
        muteButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * 设置倍速按钮可用性
     *
     * @param enabled 是否启用
     */
    public void setMuteEnabled(boolean enabled) {
        setViewsEnabled(enabled, speedText);
    }

    /**
     * 设置时间轴启用状态
     *
     * @param enabled 是否启用
     */
    public void setTimeScaleEnabled(boolean enabled) {
        timeScaleAssist.setEnabled(enabled);
    }

    /**
     * 设置多个视图的启用状态
     *
     * @param enable 是否启用
     * @param views  要设置的视图列表
     */
    public void setViewsEnabled(boolean enable, View... views) {
        // Null entries are skipped, so callers can pass views a layout does not contain.
        for (View view : views) {
            if (view != null) {
                view.setEnabled(enable);
                view.setAlpha(enable ? 1.0f : 0.5f);
            }
        }
    }

    /**
     * 设置多个视图的显示状态
     *
     * @param visible 是否显示
     * @param views   要设置的视图列表
     */
    public void setViewsVisible(boolean visible, View... views) {
        for (View view : views) {
            if (view != null) {
                view.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * 设置静音图标状态
     *
     * @param isQuiet 是否为静音状态
     */
    public void setMuteIconState(boolean isQuiet) {
        // The icon comes from theme attributes resolved at call time: attr L when sound is on,
        // attr M when muted. Each theme can therefore supply its own drawable.
        if (!isQuiet) {
            TypedValue typedValue = ThemeUtils.getTypedValueByAttribute(activity, com.calverex.smart.ipc.camera.ui.R.attr.L);
            muteButton.setImageResource(typedValue.resourceId);
        } else {
            TypedValue typedValue = ThemeUtils.getTypedValueByAttribute(activity, com.calverex.smart.ipc.camera.ui.R.attr.M);
            muteButton.setImageResource(typedValue.resourceId);
        }
    }

    public void setMuteMuteEnabled(boolean enable) {
        if (muteButton != null) {
            L.e("ViewVisibilityAssistBase", "setMuteViewEnable enable=" + enable);
            muteButton.setEnabled(enable);
            muteButton.setAlpha(enable ? 1.0f : 0.5f);
        }
    }

    /**
     * Acts only when isCentered is true. Passing false leaves the current gravity and rules
     * unchanged.
     */
    public void setTitleCentered(boolean isCentered) {
        if (isCentered) {
            titleContainer.setGravity(Gravity.CENTER_HORIZONTAL);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) titleText
                    .getLayoutParams();
            lp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            // A value of 0 removes the ALIGN_PARENT_RIGHT rule, which would otherwise conflict
            // with the horizontal centring.
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
            titleText.setLayoutParams(lp);
        }
    }

    public void setQuickPlayEnabled(boolean enable) {
        // quickPlayView is assigned only in initQuickPlay, so that must run before these setters.
        quickPlayView.setQuickEnabled(enable);
    }

    public void setQuickPlayState(boolean state) {
        quickPlayView.setPlayState(state);
    }


    /**
     * Rebuilds the bottom bar and controller layout params for the current orientation. It works
     * on bottomContainer if its params are RelativeLayout params, otherwise on its parent; if
     * neither has them, only the controller is changed.
     */
    private void layoutBottomBar(boolean isLandscape) {
        // The controller is always given fresh params 48 dp tall and full width, so rules from an
        // earlier orientation never carry over.
        RelativeLayout.LayoutParams quickPlayViewLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(48));
        // Non-zero only in edge-to-edge mode, where the navigation bar height is kept clear below
        // the bar in landscape.
        int defaultBottomMargin = getBottomMargin();
        if (isLandscape) {
            //横屏
            ViewGroup bottomLayoutView = (ViewGroup) bottomContainer.getParent();
            View layoutViewParam = null;
            if (bottomContainer.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                layoutViewParam = bottomContainer;
            } else if (bottomLayoutView.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                layoutViewParam = bottomLayoutView;
            }
            RelativeLayout.LayoutParams bottomRelleteLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            // Both branches place the bar below the day row R.id.Z2 with wrap-content height. Only
            // vertical full screen also pins it to the parent bottom; the other branch clears that
            // rule with 0.
            if (isVerticalFullScreen) {
                bottomRelleteLayout.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
                bottomRelleteLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                bottomRelleteLayout.addRule(RelativeLayout.BELOW, R.id.Z2);
            } else {
                bottomRelleteLayout.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
                bottomRelleteLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
                bottomRelleteLayout.addRule(RelativeLayout.BELOW, R.id.Z2);
            }
            if (layoutViewParam != null) {
                bottomRelleteLayout.bottomMargin = defaultBottomMargin;
                layoutViewParam.setLayoutParams(bottomRelleteLayout);
            }
            // In landscape the controller overlays the bottom edge of the video container R.id.s3.
            quickPlayViewLP.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.s3);
        } else {
            ViewGroup bottomLayoutView = (ViewGroup) bottomContainer.getParent();
            View layoutViewParam = null;
            if (bottomContainer.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                layoutViewParam = bottomContainer;
            } else if (bottomLayoutView.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                layoutViewParam = bottomLayoutView;
            }
            RelativeLayout.LayoutParams bottomRelleteLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            if (layoutViewParam != null) {
                bottomRelleteLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                bottomRelleteLayout.addRule(RelativeLayout.BELOW, 0);
                // Portrait uses a fixed 64 dp bar pinned to the bottom with no margin and no BELOW
                // rule, and the controller sits just above it (R.id.z2).
                bottomRelleteLayout.height = DensityUtil.dip2px(64);
                bottomRelleteLayout.bottomMargin = 0;
                layoutViewParam.setLayoutParams(bottomRelleteLayout);
            }
            quickPlayViewLP.addRule(RelativeLayout.ABOVE, R.id.z2);
        }
        videoController.setLayoutParams(quickPlayViewLP);
    }


    public void setTitleVisible(boolean visible) {
        titleText.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Must run before setQuickPlayEnabled and setQuickPlayState. Its three callbacks only forward
     * play/pause, fast backward and fast forward as actions; the playback itself is handled by the
     * listener.
     */
    public void initQuickPlay(boolean supportQuickPlayback) {
        quickPlayView = findView(R.id.V2);
        quickPlayView.setSupportQuick(supportQuickPlayback);
        QuickPlayView2.ClickListener listener = new QuickPlayView2.ClickListener() {
            @Override
            public void onPlayOrPause() {
                //暂停/继续播放
                clickListener.onViewClick(ViewClickAction.ACTION_PLAY_OR_PAUSE);
            }

            @Override
            public void onFastBackward() {
                //快退播放
                clickListener.onViewClick(ViewClickAction.ACTION_PLAY_FAST_BACKWARD);
            }

            @Override
            public void onFastForward() {
                //快进播放
                clickListener.onViewClick(ViewClickAction.ACTION_PLAY_FAST_FORWARD);
            }
        };

        quickPlayView.setListener(listener);
    }


    @Override
    public void rxOnClick(View v) {
        // Receives taps from views bound through RXClickUtils: the day-row buttons, download,
        // delete and the toolbar's R.id.j4 button. Ids not listed are ignored.
        if (R.id.c0 == v.getId()) {
            //ai事件
            clickListener.onViewClick(ViewClickAction.ACTION_AI_EVENT);
        } else if (R.id.a5 == v.getId()) {
            //日历
            clickListener.onViewClick(ViewClickAction.ACTION_CALENDAR);
        } else if (R.id.m0 == v.getId()) {
            //前一天
            clickListener.onViewClick(ViewClickAction.ACTION_CHANGE_DAY_PRE);
        } else if (R.id.n0 == v.getId()) {
            //后一天
            clickListener.onViewClick(ViewClickAction.ACTION_CHANGE_DAY_NEXT);
        } else if (R.id.j4 == v.getId()) {
            // 返回竖屏
            clickListener.onViewClick(ViewClickAction.ACTION_PORTRAIT_SCREEN);
        } else if (R.id.R0 == v.getId()) {
            clickListener.onViewClick(ViewClickAction.ACTION_DOWNLOAD);
        } else if (R.id.Q0 == v.getId()) {
            clickListener.onViewClick(ViewClickAction.ACTION_DELETE);
        }
    }


    public static void onControllerClick(View v) {
       // 吞掉控制器容器上的触摸事件
    }

    /**
     * Installed as the controller's child click listener in initViews. It maps the controller's
     * child ids to actions and ignores any other id.
     */
    public final void onChildClick(View v) {
        int vid = v.getId();

        if (vid == R.id.S0) {
            // 横屏/全屏
            clickListener.onViewClick(ViewClickAction.ACTION_FULL_SCREEN);
        } else if (vid == R.id.Z0) {
            // 拍照
            clickListener.onViewClick(ViewClickAction.ACTION_SNAPSHOT);
        } else if (vid == R.id.X0) {
            // 录像
            clickListener.onViewClick(ViewClickAction.ACTION_RECORD);
        } else if (R.id.q4 == vid) {
            // 播放倍速
            clickListener.onViewClick(ViewClickAction.ACTION_SPEED_PLAY);
        } else if (R.id.E0 == vid) {
            // 静音
            clickListener.onViewClick(ViewClickAction.ACTION_MUTE);
        } else if (R.id.W0 == vid) {
            // 竖屏
            clickListener.onViewClick(ViewClickAction.ACTION_PORTRAIT_FULL_SCREEN);
        }
    }


    /**
     * Only the R.id.j4 child is bound here. Its tap reaches rxOnClick as ACTION_PORTRAIT_SCREEN.
     */
    public final void initTopToolBar() {
        topToolBar = this.findView(R.id.B);
        View portraitButton = topToolBar.getChildView(R.id.j4);
        RXClickUtils.bindClick(portraitButton, this);
    }

    // 视频区域宽高调整，可选带动画
    public void requestVideoLayout(boolean isLandscape, boolean hasAnimation) {
        if (videoContainer == null) {
            return;
        }

        // The listener decides the target width and height for each orientation.
        RelativeLayout.LayoutParams videoParams = storageListener.getLayoutParams(isLandscape);
        RelativeLayout.LayoutParams videoBackgroundParams = videoParams;
        // When the container already has RelativeLayout params, that same object is reused with
        // only width and height copied, so its existing rules and margins are kept. Otherwise the
        // listener's params are used as they are.
        if (videoContainer.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            videoBackgroundParams = (RelativeLayout.LayoutParams) videoContainer.getLayoutParams();
            videoBackgroundParams.width = videoParams.width;
            videoBackgroundParams.height = videoParams.height;
        }

        if (isLandscape) {
            if (isVerticalFullScreen) {
                //竖屏全屏
                int phoneH = DensityUtil.dip2px(54) + DensityUtil.dip2px(70) + DensityUtil.dip2px(40);
                int veryHeight = storageListener.getStorageStatus();
                DisplayMetrics d = new DisplayMetrics();
                activity.getWindowManager().getDefaultDisplay().getRealMetrics(d);
                int realVeryHeight = d.heightPixels;
                int itemHeight = DensityUtil.dip2px(44);
                int statusH = getStatusBarHeight();
                int bottomNavigationHeight = 0;
                // The navigation bar is subtracted only when the real display height is larger
                // than the value from getStorageStatus.
                if (realVeryHeight > veryHeight) {
                    bottomNavigationHeight = com.calverex.smart.camera.utils.chaos.DensityUtil.getNavigationBarHeight(activity);
                }
                // Video height = real height − 44 dp − status bar − 164 dp − navigation bar − 2
                // dp. For example, with a 2400 px display, a 90 px status bar, no navigation bar,
                // and 210 dp that come to 630 px, the result is 2400 − 90 − 630 = 1680 px.
                videoBackgroundParams.height = realVeryHeight - itemHeight - statusH - phoneH - bottomNavigationHeight - DensityUtil.dip2px(2);
                L.e(tag, "requestVideoLayout, defaultHeight=" + phoneH + ", videoHeight=" + videoBackgroundParams.height + ", screenHeight=" + veryHeight + ", realHeight=" + realVeryHeight + ", statusBarHeight=" + statusH + ", navigationBarHeight=" + bottomNavigationHeight);
            }
            if (hasAnimation) {
                int startHeight = videoContainer.getLayoutParams().height;
                // Animates the container to the new height over 150 ms. In vertical full screen
                // the bottom bar is laid out when the animation ends; otherwise it is laid out
                // when it starts.
                animationHelper.animateHeight(videoContainer, videoBackgroundParams, startHeight, videoBackgroundParams.height, new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        if (isVerticalFullScreen) {
                            layoutBottomBar(isLandscape);
                        }
                    }

                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        if (!isVerticalFullScreen) {
                            layoutBottomBar(isLandscape);
                        }
                    }
                }, 150L);
            } else {
                // Without animation the new params are applied at once and the bottom bar is laid
                // out straight after.
                videoContainer.setLayoutParams(videoBackgroundParams);
                layoutBottomBar(isLandscape);
            }
        } else {
            videoContainer.setLayoutParams(videoBackgroundParams);
            // Portrait also asks the camera view to lay out again so it follows the resized
            // container.
            cameraView.requestLayout();
            layoutBottomBar(isLandscape);
        }
    }

    /********************************************************************* 通用方法 ************************************************************************/

    public boolean isAnimationRunning() {
        // Reports only the height animation of animationHelper, not the toolbar animations tracked
        // by isAnimating.
        return animationHelper.isAnimating();
    }

    private int getBottomMargin() {
        // Outside edge-to-edge mode the window does not draw under the navigation bar, so no extra
        // margin is needed.
        if (!Api35E2EUtil.isEdgeToEdge(MicroContext.getApplication())) {
            return 0;
        }
        return com.calverex.smart.camera.utils.chaos.DensityUtil.getNavigationBarHeight(activity);
    }

    private int getStatusBarHeight() {
        return com.calverex.smart.camera.utils.chaos.DensityUtil.getStatusBarHeight(activity);
    }

    public void updateLiveIcon() {
        liveIcon.setVisibility(isLiveMode ? View.VISIBLE : View.GONE);
    }


    public void updateMuteVisibility() {
        // Evaluated as (showMuteIcon && !isLiveMode) || muteAlwaysVisible. For example, live mode
        // with muteAlwaysVisible true still shows the button, and showMuteIcon alone in live mode
        // hides it.
        muteButton.setVisibility(showMuteIcon && !isLiveMode || muteAlwaysVisible ? View.VISIBLE : View.GONE);
    }


    public void setVerticalFullScreen(boolean isFullScreen) {
        isVerticalFullScreen = isFullScreen;
        // The controller is told too, so its own layout matches the flag that requestVideoLayout
        // and layoutBottomBar read.
        videoController.setVerticalFullScreenState(isFullScreen);
    }

    public boolean isVerticalFullScreen() {
        return isVerticalFullScreen;
    }

    public void setTimelineUnit(ThingTimelineUnitMode unit) {
        timeScaleAssist.setUnitMode(unit);
    }

    public void setAiEventEnabled(boolean enabled) {
        setViewsEnabled(enabled, aiEventButton);
    }

    public void setLiveMode(boolean isLiveMode) {
        this.isLiveMode = isLiveMode;
        updateLiveIcon();
        updateMuteVisibility();
    }

    public void setShowMuteIcon(boolean isShowMuteIcon) {
        this.showMuteIcon = isShowMuteIcon;
        updateMuteVisibility();
    }

    public void setMuteAlwaysVisible(boolean isAlwaysVisible) {
        // Only stores the flag. It takes effect the next time updateMuteVisibility runs, through
        // setLiveMode or setShowMuteIcon.
        this.muteAlwaysVisible = isAlwaysVisible;
    }


    public void setTimeScaleShown(boolean isShown) {
        timeScaleAssist.setShown(isShown);
    }


    public void setTrialActivateListener(@Nullable VideoTrialBannerView.OnActivateClickListener listener) {
        if (trialBanner != null) {
            trialBanner.setOnActivateClickListener(listener);
        }
    }


    public void setToolBarVisible(boolean isShow, boolean isAutoHide) {
        // Never treats the call as a timeline drag, so hiding always hides the controller, control
        // panel and trial banner.
        showToolBar(isShow, isAutoHide, false);
    }


    public void bindTrialBanner(@Nullable String rawJson, @NonNull SmartImageQualityScene source) {
        if (trialBanner != null) {
            trialBanner.bindTrialCache(rawJson, source);
        }
    }

    /**
     * Shows or hides the controller, toolbar, bottom bar and control panel. isAutoHide schedules a
     * hide after 5000 ms. isDraggingTimeline keeps the landscape top bar and the controller on
     * screen while hiding.
     */
    public void showToolBar(boolean isShow, boolean isAutoHide, boolean isDraggingTimeline) {
        L.e(tag, "showToolBar,request show=" + isShow + ",autoHide=" + isAutoHide + ",current show=" + isControllerVisible() + ",isPortrait=" + isPortrait);
        // Any pending auto-hide is cancelled first, so only the latest request's five-second timer
        // can fire.
        handlerUtil.removeMessages(100);
        if (isShow) {
            //需要显示，判断当前是否已经显示
            if (!isControllerVisible()) {
                if (isPortrait) {
                    bottomContainer.setVisibility(View.VISIBLE);
                } else {
                    bottomContainer.setVisibility(View.VISIBLE);
                }
                if (isPortrait) {
                    topToolBar.setVisibility(View.GONE);
                } else {
                    // In landscape the top bar fades in with anim g, and the view's visibility is
                    // set when the animation ends.
                    startVisibilityAnimation(topToolBar, com.calverex.smart.ipc.camera.ui.R.anim.g, View.VISIBLE);
                }
                videoController.setVisibility(View.VISIBLE);
                syncTrialBanner(true);
                setControlPanelVisible(true);
                onToolBarShownChanged(true);
                //是否需要自动隐藏
                if (isAutoHide) {
                    // The delayed task calls setToolBarVisible(false, true), which reaches
                    // showToolBar with isDraggingTimeline false and so hides everything.
                    handlerUtil.postDelayed(100, new Runnable() {
                        @Override
                        public void run() {
                            setToolBarVisible(false, true);
                        }
                    }, 5000L);
                }
            } else {
                //竖屏时隐藏头部，横屏时显示头部
                if (isPortrait) {
                    topToolBar.setVisibility(View.GONE);
                } else {
                    topToolBar.setVisibility(View.VISIBLE);
                }
                syncTrialBanner(true);
                if (isAutoHide) {
                    handlerUtil.postDelayed(100, new Runnable() {
                        @Override
                        public void run() {
                            setToolBarVisible(false, true);
                        }
                    }, 5000L);
                }
            }
        } else {
            //需要隐藏
            if (isPortrait) {
                topToolBar.setVisibility(View.GONE);
            } else {
                if (isDraggingTimeline) {
                    topToolBar.setVisibility(View.VISIBLE);
                } else {
                    // Hides with anim m. If another visibility animation is running,
                    // startVisibilityAnimation skips this one and the top bar stays as it is.
                    startVisibilityAnimation(topToolBar, com.calverex.smart.ipc.camera.ui.R.anim.m, View.GONE);
                }
            }
            // During a timeline drag the method stops here: the controller, panels and bottom bar
            // stay, and onToolBarShownChanged is not called.
            if (isDraggingTimeline) {
                return;
            }
            videoController.setVisibility(View.GONE);
            syncTrialBanner(false);
            setControlPanelVisible(false);
            // Portrait keeps the bottom bar visible even with the controls hidden; landscape
            // removes it.
            if (isPortrait) {
                bottomContainer.setVisibility(View.VISIBLE);
            } else {
                bottomContainer.setVisibility(View.GONE);
            }
            onToolBarShownChanged(false);
        }
    }

    public void showTitle(String title) {
        if (null != titleText) {
            titleText.setVisibility(View.VISIBLE);
            titleText.setText(title);
        }
    }

    /**
     * Same rule as updateControlPanel, but controller visibility is passed in. The panel shows
     * only when asked for, in portrait, and with download or delete visible.
     */
    public void setControlPanelVisible(boolean visible) {
        if (controlPanel == null) {
            return;
        }
        if (visible && isPortrait) {
            boolean inVisible = !downloadVisible && !deleteVisible;
            controlPanel.setVisibility(inVisible ? View.GONE : View.VISIBLE);
        } else {
            controlPanel.setVisibility(View.GONE);
        }
    }

    public boolean isControllerVisible() {
        return videoController.getVisibility() == View.VISIBLE;
    }

    /**
     * The tag parameter is the visibility to apply when the animation ends and shadows the field
     * of the same name. The isAnimating check means a call made while another animation runs is
     * skipped and never changes the view's visibility.
     */
    public void startVisibilityAnimation(final View v, int resID, final int tag) {
        Animation anim = AnimationUtils.loadAnimation(activity, resID);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                // In portrait the end state is overridden by id: R.id.N is always made visible and
                // R.id.B, the top toolbar's id, is always made GONE, whatever tag requests.
                if (isPortrait) {
                    if (v.getId() == R.id.N) {
                        v.setVisibility(View.VISIBLE);
                    } else {
                        if (v.getId() == R.id.B) {
                            v.setVisibility(View.GONE);
                        } else {
                            v.setVisibility(tag);
                        }
                    }
                } else {
                    v.setVisibility(tag);
                }
                isAnimating = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
                isAnimating = true;
            }
        });
        // The listener is attached before this check, but the flag is only set once a started
        // animation calls onAnimationStart.
        if (!isAnimating && v != null) {
            v.startAnimation(anim);
        }
    }

    /**
     * Switches to the landscape layout: it resizes the video, shows the bottom bar and day row,
     * hides the top title bar and restores the full-screen buttons. The control panel follows the
     * controller's current visibility.
     */
    public void showVideoPanel(boolean hasAnimation) {
        requestVideoLayout(true, hasAnimation);
        if (videoController != null && bottomContainer != null) {
            //显示底部视频控制条
            bottomContainer.setVisibility(View.VISIBLE);
            //隐藏顶部Title栏
            topToolBar.setVisibility(View.GONE);
            //显示日历栏
            dateRow.setVisibility(View.VISIBLE);
            updateFullScreenButton(true);
            updatePortraitFullScreenButton(true);
            setControlPanelVisible(isControllerVisible());
        }
    }

    public void collapseVideoPanel() {
        // Always applied without animation, using the portrait branch of requestVideoLayout.
        requestVideoLayout(false, false);
        if (videoController != null && bottomContainer != null) {
            dateRow.setVisibility(View.GONE);
            updateFullScreenButton(false);
            updatePortraitFullScreenButton(false);
            setControlPanelVisible(isControllerVisible());
            // The bottom bar stays only while the controller is visible, so a collapsed panel with
            // hidden controls shows no empty bar.
            if (!isControllerVisible()) {
                bottomContainer.setVisibility(View.GONE);
            }
        }
    }

    public abstract boolean hasFullScreenButton();

    public abstract boolean hasPortraitFullScreenButton();

    /**
     * Both update methods call getChildView without a null check, so the controller layout must
     * contain R.id.S0 and R.id.W0.
     */
    public final void updateFullScreenButton(boolean visible) {
        if (hasFullScreenButton()) {
            videoController.getChildView(R.id.S0).setVisibility(visible ? View.VISIBLE : View.GONE);
        } else {
            videoController.getChildView(R.id.S0).setVisibility(View.GONE);
        }
    }

    public final void updatePortraitFullScreenButton(boolean visible) {
        if (hasPortraitFullScreenButton()) {
            videoController.getChildView(R.id.W0).setVisibility(visible ? View.VISIBLE : View.GONE);
        } else {
            videoController.getChildView(R.id.W0).setVisibility(View.GONE);
        }
    }

    /**
     * Cancels the pending auto-hide and every other message on handlerUtil, then releases the time
     * scale. Both checks allow calls before initViews.
     */
    public void release() {
        if(handlerUtil!=null){
            handlerUtil.removeAll();
        }
        if (timeScaleAssist != null) {
            timeScaleAssist.release();
        }
    }

    public void onStop() {
    }

    /**
     * Shows the panel only in portrait, with download or delete visible and the controller
     * visible. For example, portrait with only delete visible and the controller hidden keeps it
     * GONE.
     */
    public final void updateControlPanel() {
        if (controlPanel == null) {
            return;
        }
        boolean shouldShow = isPortrait && (downloadVisible || deleteVisible) && isControllerVisible();
        controlPanel.setVisibility(shouldShow ? View.VISIBLE : View.GONE);
    }

    /**
     * Passes the toolbar visibility to the trial banner so it can adjust to it. It does nothing
     * when the layout has no banner.
     */
    public void syncTrialBanner(boolean toolbarVisible) {
        if (trialBanner != null) {
            trialBanner.syncWithToolbar(toolbarVisible);
        }
    }


    /**
     * Called by showToolBar after a real show or hide, not on the already-visible path or during a
     * timeline drag.
     */
    public abstract void onToolBarShownChanged(boolean isShowing);

    /**
     * Set while a view animation from startVisibilityAnimation is running, and used there to skip
     * overlapping animations.
     */
    public boolean isAnimating = false;

    /**
     * Runs the video container height animation in requestVideoLayout. isAnimationRunning reads
     * its state.
     */
    public VideoAnimationHelper animationHelper = new VideoAnimationHelper();
}
