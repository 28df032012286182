/*
 * Drives the cloud-storage playback panel for one device: it builds a presenter and a model
 * through a micro-service lookup, attaches itself as the presenter's view, and creates a set of
 * assist helpers over the inflated layout. Clicks from those assists arrive in onViewClick, which
 * turns them into presenter calls. Results come back through the ICameraCloudView callbacks (play,
 * record, download and delete status, timeline and day data), which update the assists. onAttach
 * must run first because it supplies devId and storageListener, and onViewCreated creates the
 * presenter before the views because initView reads it. onResume starts the first data load once,
 * and the recommendation banner is rebuilt from PushRecommendCache whenever the fragment is shown
 * again or the cloud status changes.
 */
package com.calverex.smart.ipc.camera.panel.ui.storage;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.calverex.sdk.os.ThingOSDevice;
import com.calverex.smart.android.camera.sdk.ThingIPCSdk;
import com.calverex.smart.android.camera.sdk.api.ICameraConfigInfo;
import com.calverex.smart.android.camera.sdk.api.IThingIPCCore;
import com.calverex.smart.android.common.utils.NetworkUtil;
import com.calverex.smart.android.network.Business;
import com.calverex.smart.android.network.http.BusinessResponse;
import com.calverex.smart.api.MicroContext;
import com.calverex.smart.api.router.UrlBuilder;
import com.calverex.smart.api.router.UrlRouter;
import com.calverex.smart.api.service.MicroServiceManager;
import com.calverex.smart.camera.CameraApplication;
import com.calverex.smart.camera.base.business.PanelBusiness;
import com.calverex.smart.camera.base.callback.RecordCallback;
import com.calverex.smart.camera.base.utils.CameraUIThemeUtils;
import com.calverex.smart.camera.base.utils.FamilyManagerUtils;
import com.calverex.smart.camera.base.utils.UrlRouterUtils;
import com.calverex.smart.camera.ipccamerasdk.cloud.IThingCloudCamera;
import com.calverex.smart.camera.middleware.cloud.bean.AIDetectConfigBean;
import com.calverex.smart.camera.middleware.cloud.bean.AITimePieceBean;
import com.calverex.smart.camera.middleware.cloud.bean.CloudDayBean;
import com.calverex.smart.camera.middleware.cloud.bean.TimePieceBean;
import com.calverex.smart.camera.middleware.cloud.bean.TimeRangeBean;
import com.calverex.smart.camera.panelimpl.cloud.DefaultCustomListenerImpl;
import com.calverex.smart.camera.panelimpl.cloud.DefaultICloudPaneMicroServiceImpl;
import com.calverex.smart.camera.panelimpl.cloud.PushRecommendCache;
import com.calverex.smart.camera.panelimpl.dialog.utils.CameraDialogUtil;
import com.calverex.smart.camera.panelimpl.doorbell.bean.RecommendMiniAppBean;
import com.calverex.smart.camera.panelimpl.doorbell.bean.SmartRecommendResultVO;
import com.calverex.smart.camera.panelimpl.util.HandlerUtil;
import com.calverex.smart.camera.uiview.calendar.CalendarManager;
import com.calverex.smart.camera.uiview.smartquality.SmartImageQualityUiController;
import com.calverex.smart.camera.uiview.smartquality.SmartImageQualityView;
import com.calverex.smart.camera.uiview.smartquality.SmartImageQualityViewAssist;
import com.calverex.smart.camera.uiview.timerrulerview.CloudTimebarView;
import com.calverex.smart.camera.uiview.utils.DensityUtil;
import com.calverex.smart.camera.utils.CameraTimeUtil;
import com.calverex.smart.camera.utils.L;
import com.calverex.smart.camera.utils.PermissionUtils;
import com.calverex.smart.camera.utils.SmartImageQualityPreviewStateTracker;
import com.calverex.smart.camera.utils.SmartImageQualityRecordHelper;
import com.calverex.smart.ipc.camera.panel.ui.R;
import com.calverex.smart.ipc.camera.panel.ui.storage.base.IStorageListener;
import com.calverex.smart.ipc.camera.panel.ui.storage.base.assist.DayChangeAssistBase;
import com.calverex.smart.ipc.camera.panel.ui.storage.base.assist.ViewVisibilityAssistBase;
import com.calverex.smart.ipc.camera.panel.ui.storage.cloud.assist.CloudAITagsAssist;
import com.calverex.smart.ipc.camera.panel.ui.storage.cloud.assist.CloudCalenderAssist;
import com.calverex.smart.ipc.camera.panel.ui.storage.cloud.assist.CloudDayChangeAssist;
import com.calverex.smart.ipc.camera.panel.ui.storage.cloud.assist.CloudDialogAssist;
import com.calverex.smart.ipc.camera.panel.ui.storage.cloud.assist.CloudIdentifyBirdAssist;
import com.calverex.smart.ipc.camera.panel.ui.storage.cloud.assist.CloudRecyclerViewAssist;
import com.calverex.smart.ipc.camera.panel.ui.storage.cloud.assist.CloudSpeedAssist;
import com.calverex.smart.ipc.camera.panel.ui.storage.cloud.assist.CloudTimeLineAssist;
import com.calverex.smart.ipc.camera.panel.ui.storage.cloud.assist.CloudVideoViewAssist;
import com.calverex.smart.ipc.camera.panel.ui.storage.cloud.assist.CloudViewVisibilityAssist;
import com.calverex.smart.ipc.camera.panel.ui.storage.cloud.custom.CloudCustomAssist;
import com.calverex.smart.ipc.camera.panel.ui.storage.utils.BundleUtils;
import com.calverex.smart.ipc.camera.ttt.cameramanager.SmartImageQualityScene;
import com.calverex.smart.ipc.camera.ttt.cameramanager.SmartImageQualityTTTStore;
import com.calverex.smart.ipc.panel.api.AbsCameraEventReportService;
import com.calverex.smart.ipc.panel.api.AbsCameraFloatWindowService;
import com.calverex.smart.ipc.panel.api.base.mircoservice.MicroServiceHelper;
import com.calverex.smart.ipc.panel.api.cloud.ICameraCloudModel;
import com.calverex.smart.ipc.panel.api.cloud.ICameraCloudPresenter;
import com.calverex.smart.ipc.panel.api.cloud.ICameraCloudView;
import com.calverex.smart.ipc.panel.api.cloud.ICameraStorageCustomListener;
import com.calverex.smart.ipc.panel.api.cloud.bean.CloudDeleteStatus;
import com.calverex.smart.ipc.panel.api.cloud.bean.CloudDownLoadStatus;
import com.calverex.smart.ipc.panel.api.cloud.bean.CloudRecordStatus;
import com.calverex.smart.ipc.panel.api.cloud.bean.CloudTimeRangeGroupBean;
import com.calverex.smart.ipc.panel.api.cloud.bean.CloudVideoPlayStatus;
import com.calverex.smart.ipc.panel.api.cloud.service.AbsCloudPaneMicroService;
import com.calverex.smart.ipc.panel.api.cloud.service.ICloudPaneMicroService;
import com.calverex.smart.ipc.panel.api.dialog.DialogBuilder;
import com.calverex.smart.ipc.panel.api.dialog.IDialog;
import com.calverex.smart.ipc.panel.api.playback.banner.CameraCloudBannerBean;
import com.calverex.smart.ipc.panel.api.storage.AbsStorageCustomPanelMicroService;
import com.calverex.smart.ipc.panel.api.storage.bean.DetectConfigBean;
import com.calverex.smart.modular.annotation.ThingOptionalApi;
import com.calverex.smart.sdk.bean.DeviceBean;
import com.calverex.smart.thingpackconfig.PackConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements the presenter's view interface and the click and listener interfaces of its assists,
 * so the presenter and every assist call back into this one object, which then routes work between
 * them.
 */
@ThingOptionalApi
public class CloudStorageFragment extends Fragment implements ICloudStorage, ICameraCloudView,
        ViewVisibilityAssistBase.ViewClickListener,
        CloudRecyclerViewAssist.CloudRecyclerViewAssistListener,
        CloudIdentifyBirdAssist.OnBirdIdentityListener {

    private static final String TAG = "[STORAGE][CLOUD]CloudStorageFragment";

    /**
     * Created in initPresenter during onViewCreated. Most handlers dereference it without a null
     * check, so they may only run after onViewCreated.
     */
    public ICameraCloudPresenter presenter;

    /**
     * Set only in onAttach, and only when the host context implements IStorageListener; otherwise
     * it stays null. initView calls getStorageMode on it unguarded, so the host activity has to
     * implement the interface.
     */
    public IStorageListener storageListener;
    /**
     * Taken from storageListener.getCustomListener(true). When it is null, initPresenter gives the
     * presenter a DefaultCustomListenerImpl, and isSmartImageQualitySupported treats null as
     * supported.
     */
    public ICameraStorageCustomListener customStorageListener;

    /**
     * The timeline, list and video assists are created in initView over the inflated layout and
     * stay null until then; applyConfiguration uses timeLineAssist being null as its
     * not-yet-initialised signal.
     */
    public CloudTimeLineAssist timeLineAssist;
    public CloudRecyclerViewAssist recyclerViewAssist;
    public CloudVideoViewAssist videoViewAssist;

    public CloudDialogAssist dialogAssist;
    public CloudCalenderAssist calenderAssist;
    /**
     * initView creates customAssist only for the door-lock biz type and aiTagsAssist otherwise, so
     * after initView exactly one of the two is non-null; handlers test them in that order to pick
     * the door-lock or the AI-tag path.
     */
    public CloudCustomAssist customAssist;
    public CloudDayChangeAssist dayChangeAssist;
    public CloudViewVisibilityAssist viewVisibilityAssist;

    /**
     * Stays null unless the layout has the smart image quality view, showImageQuality is true and
     * the custom listener supports it, so every user null-checks it.
     */
    public SmartImageQualityViewAssist smartImageQualityViewAssist;
    public CloudSpeedAssist speedAssist;
    public CloudIdentifyBirdAssist identifyBirdAssist;

    public CloudAITagsAssist aiTagsAssist;

    /**
     * Holds the last non-empty full link seen across recommendation results in
     * updateRecommendBanner. It is not cleared before the loop, so an earlier value survives a
     * call that finds none.
     */
    public String fullLink;
    /**
     * Rebuilt from scratch on each updateRecommendBanner call and set to null by
     * hideRecommendBanner; showRecommendList returns early when it is null or empty.
     */
    public List<RecommendMiniAppBean.Material> materials;
    /**
     * Maps each recommended material to the recommendation it came from. Materials added locally
     * for a removed device or for cloud status 10004 have no entry, so lookups for them return
     * null and the report fields fall back to defaults.
     */
    public HashMap<RecommendMiniAppBean.Material, RecommendMiniAppBean.Recommend> materialRecommendMap;
    /**
     * isRemovedDevice 是否是废弃设备
     * homeId 设备所属家庭id
     */
    public boolean isRemovedDevice = false;
    /**
     * Read first from CameraStoragePanelActivity and, only when the host is another activity, from
     * the "homeId" intent extra; it is passed to getModelV2 and to the recommendation report.
     */
    public String homeId = "";

    /**
     * Copied from storageListener in onAttach, before onCreate, so every later lifecycle step and
     * initPresenter can use it.
     */
    public String devId;
    /**
     * Guards destroy so presenter.onDestroy runs at most once, although destroy is reached both
     * from onPause when the activity is finishing and from onDestroy.
     */
    public boolean destroyed = false;

    /**
     * All posts made through this helper are dropped by removeAll in onDestroy.
     */
    public final HandlerUtil handlerUtil = new HandlerUtil();

    /**
     * Read from the "defaultShowTabs" extra (default false) and passed to setVerticalFullScreen at
     * the end of initView.
     */
    public boolean defaultShowTabs;

    /**
     * Read from the "showImageQuality" extra (default true); when false, initSmartImageQuality
     * hides the quality view and never creates its assist.
     */
    public boolean showImageQuality = true;

    /**
     * Zero until the first onResume. reportLeaveTime reports only when it is positive and then
     * stamps it with the current time, so the first resume sends nothing and each later resume
     * reports the seconds since the previous resume.
     */
    public long leaveCameraTime = 0L;

    /**
     * Read from the "rotation" extra (default 0) and passed to the list assist and to the cloud
     * model.
     */
    public int rotation = 0;

    /**
     * Handed to timeLineAssist.init; the timebar calls it while the user drags, and on release it
     * either restores the controls or seeks playback to the selected time.
     */
    public CloudTimebarView.OnBarMoveListener barMoveListener = new CloudTimebarView.OnBarMoveListener() {
        @Override
        public void onBarMove(long duration, long selectedTime, long startTime) {
            //设置控制按钮不可见
            if (presenter.isRecording()) {
                viewVisibilityAssist.setRecordControlVisible(false);
            } else {
                viewVisibilityAssist.setPlayControlVisible(false);
            }
        }

        @Override
        public void onBarActionDown() {
        }

        // Handles the end of a drag. Three values of -1 mark a release outside the data range;
        // otherwise playback seeks to the chosen piece after the recording check.
        @Override
        @SuppressLint("CheckResult")
        public void onBarMoveFinish(long startTime, long endTime, long selectedTime) {
            // 如果时间轴超出范围
            if (-1L == startTime && -1L == endTime && -1L == selectedTime) {
                // 设置控制按钮可见
                if (presenter.isRecording()) {
                    viewVisibilityAssist.setRecordControlVisible(false);
                } else {
                    // Out of range there is no seek, so controls are restored from the current
                    // state: paused shows the play control and the paused view, playing shows the
                    // play control, and any other state keeps it hidden.
                    if (presenter.getPlayState() == CloudVideoPlayStatus.PlayStatus.PLAY_PAUSE) {
                        viewVisibilityAssist.showPlayControl(true, presenter.getPermission());
                        onPlaybackPaused();
                    } else if (presenter.getPlayState() == CloudVideoPlayStatus.PlayStatus.PLAYING) {
                        viewVisibilityAssist.showPlayControl(true, presenter.getPermission());
                    } else {
                        viewVisibilityAssist.setPlayControlVisible(false);
                    }
                }
                // Each exit path ends with setCanQueryData, so the timebar can query data again
                // whether the drag was out of range, continued or applied.
                timeLineAssist.getTimebarView().setCanQueryData();
                return;
            }

            // Captured before the check because the stop path below first calls
            // stopCloudRecordLocalMP4, which may change what presenter.isRecording returns; the
            // saved value decides which control set to show again.
            boolean isRecording = presenter.isRecording();

            // When the user chooses to continue, the position is left unchanged and only querying
            // is re-enabled; only the stop branch seeks.
            checkRecordThen(new RecordCallback() {
                @Override
                public void onContinue() {
                    timeLineAssist.getTimebarView().setCanQueryData();
                }

                @Override
                public void onStop() {
                    if (isRecording) {
                        viewVisibilityAssist.setRecordControlVisible(true);
                    } else {
                        viewVisibilityAssist.showPlayControl(true, presenter.getPermission());
                    }

                    // The selected range becomes a TimePieceBean; the long times are narrowed with
                    // int casts before the presenter plays from the selected time.
                    TimePieceBean timePieceBean = new TimePieceBean();
                    timePieceBean.setStartTime((int) startTime);
                    timePieceBean.setPlayTime((int) selectedTime);
                    timePieceBean.setEndTime((int) endTime);

                    presenter.playByTimePieceData(timePieceBean);
                    timeLineAssist.getTimebarView().setCanQueryData();
                }
            });
        }
    };
    /**
     * Stays -1 until showNoCloudDataView stores the status; updateRecommendBanner adds an extra
     * material only when it equals 10004.
     */
    public int cloudStatus = -1;
    /**
     * Set by the single-banner close button. Once true, every later updateRecommendBanner hides
     * the banner item for the life of this fragment instance.
     */
    public boolean bannerClosed = false;
    /**
     * Starts true and is updated only in applyConfiguration; isPortrait, the speed panel and video
     * clicks read it.
     */
    public boolean portrait = true;

    /**
     * Lets a caller switch the layout between portrait and landscape without a real configuration
     * change: a fresh Configuration carries only the orientation into the same path
     * onConfigurationChanged uses.
     */
    public void fakeConfigurationChanged(boolean landscape) {
        L.e(TAG, "fakeConfigurationChanged,landscape=" + landscape);
        Configuration configuration = new Configuration();
        configuration.orientation = landscape
                ? Configuration.ORIENTATION_LANDSCAPE : Configuration.ORIENTATION_PORTRAIT;
        applyConfiguration(configuration);
    }

    /**
     * Returns early before initView has run; once timeLineAssist exists, the other assists used
     * here exist too, because initView creates them all in one synchronous pass.
     */
    private void applyConfiguration(Configuration newConfig) {
        CloudTimeLineAssist currentTimeLineAssist = timeLineAssist;
        if (currentTimeLineAssist == null) {
            return;
        }
        int orientation = newConfig.orientation;
        // Any orientation other than ORIENTATION_PORTRAIT, including an undefined one, counts as
        // landscape.
        portrait = orientation == Configuration.ORIENTATION_PORTRAIT;
        currentTimeLineAssist.onOrientationChanged(true, orientation);
        timeLineAssist.setPortrait(portrait);
        recyclerViewAssist.setPortrait(portrait); //列表适配横屏
        viewVisibilityAssist.updatePlayStatusLayout(presenter.getPlayState(), portrait);
        // The speed panel is closed on every orientation change, so it is always reopened at the
        // new size through ACTION_SPEED_PLAY.
        speedAssist.hide();
        identifyBirdAssist.setPortrait(portrait);
    }

    /**
     * The parameter is passed negated: setInteractionLocked(false) locks the smart quality
     * controls and true unlocks them. onRecordStatus passes false when recording starts and true
     * when it ends or fails; without the assist it does nothing.
     */
    private void setInteractionLocked(boolean enabled) {
        if (smartImageQualityViewAssist != null) {
            smartImageQualityViewAssist.setInteractionLocked(!enabled);
        }
    }

    /**
     * The banner's buy click goes to openCloudStorageUrl, which asks the presenter for the storage
     * URL; the URL comes back in onCloudStorageUrl.
     */
    private void initTrialBanner() {
        viewVisibilityAssist.initSmartQualityBanner(devId, SmartImageQualityScene.IN_CLOUD_DATA);
        viewVisibilityAssist.setOnBuyClickListener(this::openCloudStorageUrl);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        L.e(TAG, "onAttach");
        // Hosts that do not implement IStorageListener leave storageListener,
        // customStorageListener and devId null.
        if (context instanceof IStorageListener) {
            storageListener = (IStorageListener) context;
            customStorageListener = storageListener.getCustomListener(true);
            devId = storageListener.getDevId();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        L.e(TAG, "onCreate,devId=" + devId);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        L.e(TAG, "onCreateView");
        // Inflated without attaching to the container, because the fragment manager adds the
        // returned view itself.
        return inflater.inflate(R.layout.P, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        L.e(TAG, "onViewCreated");
        PushRecommendCache.resetRecommend();
        // initPresenter must run before initView, which reads the presenter for the biz type, the
        // SDK provider and AOV support, and the OSD check after it needs both the presenter and
        // viewVisibilityAssist.
        initPresenter();
        initView(view);
        if (presenter.getCloudCustomListener().isOSDMarkCenterPosition()) {
            viewVisibilityAssist.setOsdCenter(true);
        }
    }

    /**
     * Idempotent through the destroyed flag, so the finishing path in onPause and the later
     * onDestroy do not call presenter.onDestroy twice.
     */
    private void destroy() {
        if (destroyed) {
            return;
        }
        if (presenter != null) {
            presenter.onDestroy();
        }
        destroyed = true;
    }

    private ICloudPaneMicroService getCloudPaneMicroService() {
        // Looks up the cloud pane service with a default implementation. onDestroy removes this
        // service with MicroServiceHelper.remove, so each new fragment gets its own presenter and
        // model from a fresh lookup.
        return MicroServiceHelper.create(AbsCloudPaneMicroService.class)
                .setDefaultServiceImpl(DefaultICloudPaneMicroServiceImpl.class)
                .getService(ICloudPaneMicroService.class);
    }

    private void initPresenter() {
        // Values from CameraStoragePanelActivity take priority; the intent extras below supply the
        // removed flag and homeId only when the host is some other activity.
        CameraStoragePanelActivity activity = getPanelActivity();
        if (activity != null) {
            isRemovedDevice = activity.isRemovedDevice();
            homeId = activity.getHomeId();
        }
        int timeRangeBeanStartTime;
        String bizType;
        if (getActivity() != null && getActivity().getIntent() != null
                && getActivity().getIntent().getExtras() != null) {
            bizType = getActivity().getIntent().getStringExtra("bizType");
            Bundle data = getActivity().getIntent().getExtras();
            defaultShowTabs = BundleUtils.getBoolean(data, "defaultShowTabs", false);
            showImageQuality = BundleUtils.getBoolean(data, "showImageQuality", true);
            if (activity == null) {
                isRemovedDevice = TextUtils.equals(data.getString("isRemoved"), "1");
                homeId = data.getString("homeId", "");
            }
            // The "time" extra is preferred over "extra_position" only when the key is present;
            // either one defaults to -1 when its value is missing.
            if (getActivity().getIntent().hasExtra("time")) {
                timeRangeBeanStartTime = BundleUtils.getInt(data, "time", -1);
            } else {
                timeRangeBeanStartTime = BundleUtils.getInt(data, "extra_position", -1);
            }
            rotation = data.getInt("rotation", 0);
            L.e(TAG, "initPresenter"
                    + ",defaultShowTabs=" + defaultShowTabs
                    + ",timeRangeBeanStartTime=" + timeRangeBeanStartTime
                    + ",bizType=" + bizType
                    + ",isRemovedDevice=" + isRemovedDevice
                    + ",homeId=" + homeId);
        } else {
            // With no extras at all, the biz type defaults to "camera" and there is no start time.
            bizType = "camera";
            timeRangeBeanStartTime = -1;
        }
        // A start time of 0 is treated like a missing one; for example time=0 becomes -1 before it
        // reaches setTimeRangeBeanStartTime.
        if (timeRangeBeanStartTime == 0) {
            timeRangeBeanStartTime = -1;
        }
        // The biz type is compared ignoring case, so "DOORLOCK" also selects the custom presenter;
        // every other value, including null, gets getPresenterV2.
        if ("doorLock".equalsIgnoreCase(bizType)) {
            presenter = (ICameraCloudPresenter) getCloudPaneMicroService()
                    .getPresenterForCustom(getActivity(), devId).getResult();
        } else {
            presenter = (ICameraCloudPresenter) getCloudPaneMicroService()
                    .getPresenterV2(getActivity(), devId).getResult();
        }
        presenter.setBizType(bizType);

        L.e(TAG, "initPresenter,customListener=" + customStorageListener);
        // The presenter always receives a custom listener, falling back to
        // DefaultCustomListenerImpl when the host supplied none.
        presenter.setCustomListener(customStorageListener == null
                ? new DefaultCustomListenerImpl(devId) : customStorageListener);

        ICameraCloudModel cloudModel = null;
        // For door-lock, a model from the custom storage panel service is tried first; a missing
        // service or a null model falls back to the generic getModelV2 below.
        if ("doorLock".equalsIgnoreCase(bizType)) {
            AbsStorageCustomPanelMicroService service = (AbsStorageCustomPanelMicroService)
                    MicroServiceManager.getInstance().findServiceByName(AbsStorageCustomPanelMicroService.class.getName());
            if (service != null) {
                cloudModel = service.getCloudModel(getActivity(), presenter.getDevId(), presenter.getHandler());
            }
            L.e(TAG, "initPresenter, cloudModel: " + cloudModel);
        }
        if (cloudModel == null) {
            cloudModel = (ICameraCloudModel) getCloudPaneMicroService()
                    .getModelV2(getActivity(), devId, homeId, rotation, presenter.getHandler()).getResult();
        }
        // The view and model are attached before the start time is set, so the presenter has both
        // when it receives the time.
        presenter.attachMV(this, cloudModel);
        presenter.setTimeRangeBeanStartTime(timeRangeBeanStartTime);
    }


    /**
     * Builds every assist over the given view. viewVisibilityAssist must exist before the steps
     * that call it, and initSmartImageQuality must come before bindCloudCamera, which does nothing
     * while smartImageQualityViewAssist is null.
     */
    private void initView(View view) {

        calenderAssist = new CloudCalenderAssist(getActivity(), devId, storageListener.getStorageMode());
        dayChangeAssist = new CloudDayChangeAssist(getActivity(), view, devId);
        if (presenter.isDoorLockBizType()) {
            customAssist = new CloudCustomAssist(getActivity(), view, storageListener.getStorageMode(), presenter, this);
        } else {
            aiTagsAssist = new CloudAITagsAssist(getActivity(), storageListener.getStorageMode(), presenter, this);
            aiTagsAssist.setEnabled(!isRemovedDevice);
        }

        dialogAssist = new CloudDialogAssist(getActivity());

        viewVisibilityAssist = new CloudViewVisibilityAssist(getActivity(), view, storageListener, this, presenter);
        // The speed display starts at the value 1 for each new view.
        viewVisibilityAssist.updateSpeed(true, 1);
        viewVisibilityAssist.setRemovedDevice(isRemovedDevice);
        recyclerViewAssist = new CloudRecyclerViewAssist(getActivity(), view, presenter, this);
        recyclerViewAssist.init(devId, storageListener.getStorageMode(), rotation);
        recyclerViewAssist.setRemovedDevice(isRemovedDevice);

        timeLineAssist = new CloudTimeLineAssist(getActivity(), view);
        timeLineAssist.init(devId, presenter.isSupportAov(), barMoveListener);

        videoViewAssist = new CloudVideoViewAssist(getActivity(), view, presenter, devId);
        // A provider value of 1 is replaced with 2 before it reaches the video assist; every other
        // value passes through unchanged, so 0 stays 0 and 2 stays 2.
        int provider = presenter.getSdkProvider();
        if (provider == 1) {
            provider = 2;
        }
        // Taps on the video go through onVideoClicked, which passes the current orientation to
        // presenter.videoViewClick.
        videoViewAssist.init(provider, this::onVideoClicked);

        viewVisibilityAssist.setPlayControlVisible(false);
        speedAssist = new CloudSpeedAssist(getActivity(), view, presenter, this);

        identifyBirdAssist = new CloudIdentifyBirdAssist(getActivity(), view, presenter, devId, this);
        hideRecommendEntry(view);
        // The mute icon and pickup support come from the camera config. If the cached raw JSON is
        // empty the config is queried and applied in the callback, but only on success and while
        // viewVisibilityAssist is set; otherwise the cached values are applied at once.
        IThingIPCCore cameraInstance = ThingIPCSdk.getCameraInstance();
        if (cameraInstance != null) {
            ICameraConfigInfo iCameraConfigInfo = cameraInstance.getCameraConfig(devId);
            if (TextUtils.isEmpty(iCameraConfigInfo.getRawDataJsonStr())) {
                iCameraConfigInfo.queryCameraConfig(devId, new ICameraConfigInfo.OnGetCameraConfigListener() {
                    @Override
                    public void onGetCameraConfig(boolean result, ICameraConfigInfo bean) {
                        if (viewVisibilityAssist != null && result && bean != null) {
                            viewVisibilityAssist.setShowMuteIcon(bean.isSupportPickup());
                            viewVisibilityAssist.setSupportPickup(bean.isSupportPickup());
                        }
                    }
                });
            } else {
                if (viewVisibilityAssist != null) {
                    viewVisibilityAssist.setShowMuteIcon(iCameraConfigInfo.isSupportPickup());
                    viewVisibilityAssist.setSupportPickup(iCameraConfigInfo.isSupportPickup());
                }
            }
        }

        viewVisibilityAssist.setVerticalFullScreen(defaultShowTabs);
        // The layout orientation is applied with the current portrait flag; the second argument is
        // false here.
        viewVisibilityAssist.updateOrientation(isPortrait(), false);
        initSmartImageQuality(view);
        bindCloudCamera();
        initTrialBanner();
    }

    /**
     * Without the quality view in the layout nothing happens; when the feature is off or
     * unsupported the view is hidden and no assist is created, so later null checks skip all smart
     * quality work.
     */
    private void initSmartImageQuality(View view) {
        SmartImageQualityView smartImageQualityView = view.findViewById(R.id.Q1);
        if (smartImageQualityView == null) {
            return;
        }
        if (!showImageQuality || !isSmartImageQualitySupported()) {
            smartImageQualityView.setVisibility(View.GONE);
            return;
        }
        SmartImageQualityUiController smartImageQualityUiController = new SmartImageQualityUiController();
        smartImageQualityViewAssist = new SmartImageQualityViewAssist();
        DeviceBean deviceBean = ThingOSDevice.getDeviceBean(devId);
        // A missing DeviceBean counts as not virtual. Virtual devices still get the assist
        // attached but skip the purchase-state fetch.
        boolean virtualDevice = deviceBean != null && deviceBean.isVirtual();
        smartImageQualityViewAssist.attach(smartImageQualityView, smartImageQualityUiController, devId, this, virtualDevice);
        if (!virtualDevice) {
            new SmartImageQualityTTTStore(devId, SmartImageQualityScene.IN_CLOUD_DATA)
                    .fetchState(new SmartImageQualityTTTStore.SmartImageQualityStateListener() {
                        @Override
                        public void onSuccess(@NonNull SmartImageQualityTTTStore.SmartImageQualityState state) {
                            // The store callback may arrive after the fragment has detached; in
                            // that case it is dropped, otherwise the purchase state is applied on
                            // the UI thread.
                            if (getActivity() == null) {
                                return;
                            }
                            getActivity().runOnUiThread(() -> updatePurchase(state));
                        }

                        public final void updatePurchase(SmartImageQualityTTTStore.SmartImageQualityState state) {
                            smartImageQualityViewAssist.updatePurchaseStatus(state.purchased);
                        }
                    });
        }
    }

    private boolean isSmartImageQualitySupported() {
        // A null custom listener counts as support, so hosts without a custom listener get the
        // feature.
        return customStorageListener == null || customStorageListener.isSupportSmartImageQuality();
    }

    private boolean isEnhancedEnabled() {
        // True only while SmartImageQualityRecordHelper reports recording for this device and the
        // feature is supported; it picks the WithEnhanced variants of snapshot, record and
        // download.
        return SmartImageQualityRecordHelper.isRecording(devId)
                && isSmartImageQualitySupported();
    }

    @Override
    public void loadingDialog(boolean enable) {
        // An argument of true calls dismissDialog and false calls onStorageChanged on the host;
        // without a host listener nothing happens.
        if (this.storageListener != null) {
            if (enable) {
                this.storageListener.dismissDialog();
            } else {
                this.storageListener.onStorageChanged();
            }
        }
    }

    @Override
    public void onRecordType(int type) {
        recyclerViewAssist.setRecordType(type);
        // Live mode is set only for record type 1 on a device that supports AOV; any other
        // combination clears it.
        viewVisibilityAssist.setLiveMode(1 == type && presenter.isSupportAov());
    }

    @Override
    public void onBannerInfo(CameraCloudBannerBean bean) {
        viewVisibilityAssist.setBannerInfo(bean);
    }

    @Override
    public void onDetectConfigClick(boolean aiDetect) {
        // Maps the detect-config click onto the same actions the view buttons use, so both entry
        // points share one code path in onViewClick.
        if (aiDetect) {
            onViewClick(ViewVisibilityAssistBase.ViewClickAction.ACTION_AI_DETECT_CONFIG);
        } else {
            onViewClick(ViewVisibilityAssistBase.ViewClickAction.ACTION_MOTION_CONFIG);
        }
    }

    @Override
    public void onViewClick(ViewVisibilityAssistBase.ViewClickAction action) {
        // Central dispatcher for the assists' button actions. Many actions return early while the
        // timeline is in select mode (the range selection used for download and delete), so they
        // cannot disturb a selection in progress.
        switch (action) {
            case ACTION_CLOUD_ENTRANCE:
                presenter.getCloudStorageUrl(FamilyManagerUtils.getCurrentHomeId());
                break;
            case ACTION_MUTE:
                viewVisibilityAssist.setToolBarVisible(true, true);
                presenter.switchMuteValue();
                break;
            case ACTION_AI_BACKTRACK:
                openBacktrace();
                break;
            case ACTION_PLAY_OR_PAUSE: {
                if (timeLineAssist.isSelectMode()) {
                    return;
                }
                // The toolbar is shown before toggling, with a second argument of false when
                // playing and true when paused; other states only toggle.
                CloudVideoPlayStatus.PlayStatus status = presenter.getPlayState();
                if (status == CloudVideoPlayStatus.PlayStatus.PLAYING) {
                    viewVisibilityAssist.setToolBarVisible(true, false);
                } else if (status == CloudVideoPlayStatus.PlayStatus.PLAY_PAUSE) {
                    viewVisibilityAssist.setToolBarVisible(true, true);
                }
                presenter.pauseOrResumeVideo();
                break;
            }
            case ACTION_GO_LOCAL_PHOTO:
                UrlRouterUtils.gotoLocalVideoPhoto(getActivity(), devId, CameraUIThemeUtils.getCurrentThemeId());
                break;
            case ACTION_CALENDAR:
                if (timeLineAssist.isSelectMode()) {
                    return;
                }
                // The calendar opens only after the recording check, and not in PREVIEW_PLAY or
                // while isRequestMotionDetect is true; a chosen day that is not among the
                // presenter's cloud days (index below 0) is ignored.
                checkRecordThen(new RecordCallback() {
                    @Override
                    public void onStop() {
                        if (presenter.getPlayState() != CloudVideoPlayStatus.PlayStatus.PREVIEW_PLAY
                                && !presenter.isRequestMotionDetect()) {
                            DayChangeAssistBase.TimeFormat timeFormat = dayChangeAssist.getTimeFormat();
                            calenderAssist.setSelectTime(timeFormat);
                            L.e(TAG, "calendarManagerShow, selectTime=" + timeFormat);
                            calenderAssist.show(presenter.getCloudDays(), timeFormat,
                                    new CloudCalenderAssist.CalenderListener() {
                                        @Override
                                        public void onDaySelected(CalendarManager calendarManager, String selectTime) {
                                            List<CloudDayBean> dayBeans = presenter.getCloudDays();
                                            int currentSelectIndex = calenderAssist.indexOfDay(dayBeans, selectTime);
                                            if (currentSelectIndex >= 0) {
                                                presenter.selectCloudDay(dayBeans.get(currentSelectIndex));
                                                dayChangeAssist.setSelectDay(dayBeans.get(currentSelectIndex));
                                            }
                                        }
                                    });
                        }
                    }
                });
                break;
            case ACTION_SNAPSHOT:
                if (timeLineAssist.isSelectMode()) {
                    return;
                }
                if (presenter.getPlayState() == CloudVideoPlayStatus.PlayStatus.PLAY_PAUSE) {
                    viewVisibilityAssist.setToolBarVisible(true, false);
                } else if (presenter.getPlayState() == CloudVideoPlayStatus.PlayStatus.PLAYING) {
                    viewVisibilityAssist.setToolBarVisible(true, true);
                }
                // The snapshot runs only when requestPermission returns true for write storage
                // with request code 10; otherwise this click takes no snapshot.
                if (PermissionUtils.requestPermission(getActivity(), "android.permission.WRITE_EXTERNAL_STORAGE", 10)) {
                    if (isEnhancedEnabled()) {
                        presenter.snapshotClickWithEnhanced();
                    } else {
                        presenter.snapshotClick();
                    }
                }
                break;
            case ACTION_AI_DETECT_CONFIG:
                presenter.goAIDetectConfig(FamilyManagerUtils.getCurrentHomeId());
                break;
            case ACTION_MOTION_CONFIG:
                UrlRouterUtils.gotoCameraMotionActivity(getActivity(), devId, CameraUIThemeUtils.getCurrentThemeId());
                break;
            case ACTION_FULL_SCREEN:
                if (timeLineAssist.isSelectMode()) {
                    return;
                }
                if (presenter.getPlayState() == CloudVideoPlayStatus.PlayStatus.PLAY_PAUSE) {
                    viewVisibilityAssist.setToolBarVisible(true, false);
                } else if (presenter.getPlayState() == CloudVideoPlayStatus.PlayStatus.PLAYING) {
                    viewVisibilityAssist.setToolBarVisible(true, true);
                }
                if (storageListener != null) {
                    storageListener.refreshView();
                }
                break;
            case ACTION_WARING:
                // Door-lock panels go to their own buy-service flow; others ask the presenter for
                // the cloud storage URL.
                if (customAssist != null) {
                    customAssist.goBuyService(getActivity());
                } else {
                    presenter.getCloudStorageUrl(FamilyManagerUtils.getCurrentHomeId());
                }
                break;
            case ACTION_RECORD:
                viewVisibilityAssist.setToolBarVisible(true, true);
                if (PermissionUtils.requestPermission(getActivity(), "android.permission.WRITE_EXTERNAL_STORAGE", 10)) {
                    if (isEnhancedEnabled()) {
                        presenter.handleRecordClickWithEnhanced();
                    } else {
                        presenter.handleRecordClick();
                    }
                }
                break;
            case ACTION_PORTRAIT_SCREEN:
                if (storageListener != null) {
                    storageListener.showEmptyView();
                }
                break;
            case ACTION_PORTRAIT_FULL_SCREEN:
                if (timeLineAssist.isSelectMode()) {
                    return;
                }
                viewVisibilityAssist.setToolBarVisible(true, true);
                // Vertical full screen is toggled only in portrait layout; in landscape only the
                // toolbar is shown.
                if (!viewVisibilityAssist.isLandscapeMode()) {
                    viewVisibilityAssist.setVerticalFullScreen(!viewVisibilityAssist.isVerticalFullScreenMode());
                    viewVisibilityAssist.showVideoPanel(true);
                }
                break;
            case ACTION_RETRY_LOAD:
                // After retrying, select mode is left and the control bar re-enabled without
                // resuming playback, since retry handles playback itself.
                presenter.retry();
                resetPlaybackState(false);
                break;
            case ACTION_SPEED_PLAY:
                viewVisibilityAssist.setToolBarVisible(true, true);
                if (speedAssist.isShowing()) {
                    speedAssist.hide();
                } else {
                    speedAssist.show(this.portrait);
                }
                break;
            case ACTION_PLAY_SPEED_1X:
                // Each fixed speed first turns off AI speed. 1X passes 1 and unblocks smart
                // quality; 2X passes 3 and 4X passes 7, and both block it.
                presenter.disablePlayCloudDataAISpeed(); // 关闭AI倍数
                presenter.setPlayCloudDataSpeed(1);
                if (smartImageQualityViewAssist != null) {
                    smartImageQualityViewAssist.onPlaybackSpeedBlockedChanged(false);
                }
                break;
            case ACTION_PLAY_SPEED_2X:
                presenter.disablePlayCloudDataAISpeed(); // 关闭AI倍数
                presenter.setPlayCloudDataSpeed(3);
                if (smartImageQualityViewAssist != null) {
                    smartImageQualityViewAssist.onPlaybackSpeedBlockedChanged(true);
                }
                break;
            case ACTION_PLAY_SPEED_4X:
                presenter.disablePlayCloudDataAISpeed(); // 关闭AI倍数
                presenter.setPlayCloudDataSpeed(7);
                if (smartImageQualityViewAssist != null) {
                    smartImageQualityViewAssist.onPlaybackSpeedBlockedChanged(true);
                }
                break;
            case ACTION_PLAY_SPEED_AI_X:
                // AI speed is enabled with the bounds 1 and 7 and blocks smart quality like the
                // faster fixed speeds.
                presenter.enablePlayCloudDataAISpeed(1, 7);
                if (smartImageQualityViewAssist != null) {
                    smartImageQualityViewAssist.onPlaybackSpeedBlockedChanged(true);
                }
                break;
            case ACTION_DELETE:
                // Shows the whole-day or range choice and closes the more menu that offered it.
                showDeleteDialog();
                viewVisibilityAssist.setMoreMenuVisible(false);
                break;
            case ACTION_DOWNLOAD:
                enterDownloadMode(true);
                viewVisibilityAssist.setMoreMenuVisible(false);
                break;
            case ACTION_DELETE_SELECT:
                // Deletes the selected timeline range. The presenter asks for confirmation through
                // onDeleteStatusCheck; on confirm a loading dialog shows until onDeleteStatus
                // dismisses it, and the choice is passed back through deleteCheckListener.
                // Declining here does not leave select mode.
                presenter.deleteSelect(timeLineAssist.getSelectStartTime(), timeLineAssist.getSelectEndTime(), new CloudDeleteStatus.IDeleteStatusListener() {
                    @Override
                    public void onDeleteStatusCheck(CloudDeleteStatus.DeleteStatus status, long startTime, long endTime,
                                                    boolean needAuth, boolean tfDelete, CloudDeleteStatus.DeleteCheckListener deleteCheckListener) {
                        dialogAssist.showDeleteCheck(status, startTime, endTime, needAuth, tfDelete, canDelete -> handleDeleteCheck(deleteCheckListener, canDelete));
                    }

                    private void handleDeleteCheck(CloudDeleteStatus.DeleteCheckListener deleteCheckListener, boolean canDelete) {
                        if (canDelete) {
                            dialogAssist.showLoading(getResources().getString(R.string.G));
                        }
                        deleteCheckListener.onDeleteCheck(canDelete);
                    }
                });
                break;
            case ACTION_DELETE_ALL_DAY:
                // Deletes the selected day after the same confirmation; declining leaves select
                // mode and resumes playback before the refusal is passed back.
                presenter.deleteToday(new CloudDeleteStatus.IDeleteStatusListener() {
                    @Override
                    public void onDeleteStatusCheck(CloudDeleteStatus.DeleteStatus status, long startTime, long endTime,
                                                    boolean needAuth, boolean tfDelete, CloudDeleteStatus.DeleteCheckListener deleteCheckListener) {
                        dialogAssist.showDeleteCheck(status, startTime, endTime, needAuth, tfDelete, canDelete -> handleDeleteCheck(deleteCheckListener, canDelete));
                    }

                    private void handleDeleteCheck(CloudDeleteStatus.DeleteCheckListener deleteCheckListener, boolean canDelete) {
                        if (canDelete) {
                            dialogAssist.showLoading(getResources().getString(R.string.G));
                        } else {
                            resetPlaybackState(true);
                        }
                        deleteCheckListener.onDeleteCheck(canDelete);
                    }
                });
                break;
            case ACTION_DOWNLOAD_CHECK:
                dialogAssist.showDownloadCheck(new CloudDialogAssist.DialogClickListener() {
                    @Override
                    public void onConfirm() {
                        // On confirm, a download log with the app trace id is sent first, then the
                        // selected range is downloaded with the enhanced or plain variant.
                        Map<String, Object> map = new HashMap<>();
                        map.put("trace_id", CameraApplication.getInstance().getTraceId());
                        map.put("liked_action_type", "download");
                        ThingOSDevice.getDeviceOperator().reportLog("thing_rkGPO97M1zJPwV5zsCHLZMVhTvcudHuI", map);
                        if (isEnhancedEnabled()) {
                            presenter.startCloudDataDownloadWithEnhanced(timeLineAssist.getSelectStartTime(), timeLineAssist.getSelectEndTime());
                        } else {
                            presenter.startCloudDataDownload(timeLineAssist.getSelectStartTime(), timeLineAssist.getSelectEndTime());
                        }
                    }

                    @Override
                    public void onDismiss() {
                        // 关闭弹窗后，恢复云播放回放
                        resetPlaybackState(true);
                    }
                });
                break;
            case ACTION_TEST_GET_CLOUD_URLS:
                // Asks the presenter for cloud URLs over the selected timeline range, with no
                // select-mode guard.
                presenter.getCloudUrls(timeLineAssist.getSelectStartTime(), timeLineAssist.getSelectEndTime());
                break;
            case ACTION_AI_EVENT:
                if (timeLineAssist.isSelectMode()) {
                    return;
                }
                checkRecordThen(new RecordCallback() {
                    @Override
                    public void onStop() {
                        // After the recording check, the event list opens only when no
                        // motion-detect request is active, using the door-lock list or the AI tags
                        // sheet, whichever assist exists.
                        if (presenter.isRequestMotionDetect()) {
                            return;
                        }
                        if (customAssist != null) {
                            customAssist.showEventList();
                        } else if (aiTagsAssist != null) {
                            aiTagsAssist.show();
                        }
                    }
                });
                break;
            case ACTION_CHANGE_DAY_PRE:
                if (timeLineAssist.isSelectMode()) {
                    return;
                }
                checkRecordThen(new RecordCallback() {
                    @Override
                    public void onStop() {
                        if (presenter.getPlayState() != CloudVideoPlayStatus.PlayStatus.PREVIEW_PLAY
                                && !presenter.isRequestMotionDetect()) {
                            // Moves the day picker back one day and then maps the new day onto the
                            // presenter's cloud days; the same guard as the calendar blocks it in
                            // PREVIEW_PLAY or during a motion-detect request.
                            dayChangeAssist.previousDay();
                            updateSelectDay();
                        }
                    }
                });
                break;
            case ACTION_CHANGE_DAY_NEXT:
                if (timeLineAssist.isSelectMode()) {
                    return;
                }
                checkRecordThen(new RecordCallback() {
                    @Override
                    public void onStop() {
                        if (presenter.getPlayState() != CloudVideoPlayStatus.PlayStatus.PREVIEW_PLAY
                                && !presenter.isRequestMotionDetect()) {
                            // Mirror of the previous-day case, moving forward one day.
                            dayChangeAssist.nextDay();
                            updateSelectDay();
                        }
                    }
                });
                break;
            case ACTION_RECORD_EMPTY_GUIDE_USER:
                // Same screen as ACTION_MOTION_CONFIG, with an extra argument of -1.
                UrlRouterUtils.gotoCameraMotionActivity(getActivity(), devId, CameraUIThemeUtils.getCurrentThemeId(), -1);
                break;
            case ACTION_RECORD_BUY_CLOUD:
                presenter.getCloudStorageUrl(FamilyManagerUtils.getCurrentHomeId());
                break;
            default:
                break;
        }
    }

    @Override
    public void onMuteStatus(boolean enable, int status) {
        // On success the icon follows status, where only 1 sets the true state; on failure a type
        // 1 toast is shown.
        if (enable) {
            viewVisibilityAssist.setMuteIconState(status == 1);
        } else {
            showMessageDialog(R.string.w, 1);
        }
    }

    /**
     * Pushes the same play time to both the timeline and the list so they move together.
     */
    public void updateFrameTime(long alreadyPlayTime) {
        timeLineAssist.updatePlayTime(alreadyPlayTime);
        recyclerViewAssist.updatePlayTime(alreadyPlayTime);
    }

    @Override
    public void onViewFrameInfo(boolean success, long frameInfo, boolean canPlay) {
        if (success) {
            // The frame value is multiplied by 1000 before use; for example 1700000000 becomes
            // 1700000000000. Any exception from the time formatting is caught, so only the label
            // and the door-lock update are skipped.
            long alreadyPlayTime = frameInfo * 1000L;
            updateFrameTime(alreadyPlayTime);
            if (canPlay) {
                try {
                    viewVisibilityAssist.setPlayTimeText(CameraTimeUtil.getDeviceTimeOfDay(alreadyPlayTime, devId));
                    if (customAssist != null) {
                        customAssist.onPlayTimeUpdate();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            // A failed frame shows status type 3 and hides the play control.
            viewVisibilityAssist.showStatusRes(3, R.string.i2);
            viewVisibilityAssist.setPlayControlVisible(false);
        }
    }

    @Override
    public void onRecVideoFirstFrame() {
        // The first decoded frame shows the toolbar and lets the visibility assist leave its
        // loading state.
        viewVisibilityAssist.setToolBarVisible(true, true);
        viewVisibilityAssist.onFirstFrame();
    }

    @Override
    public void onVideoViewClick(boolean canPlay, boolean setting, boolean speed) {
        // Without watch permission, taps only disable the controls. When paused the toolbar stays
        // shown; otherwise each tap toggles its visibility. The speed panel is closed and the
        // speed view follows the speed flag.
        if (!presenter.hasWatchPermission()) {
            viewVisibilityAssist.setControlsState(false, false, true);
            return;
        }
        if (presenter.getPlayState() == CloudVideoPlayStatus.PlayStatus.PLAY_PAUSE) {
            viewVisibilityAssist.setToolBarVisible(true, false);
        } else {
            viewVisibilityAssist.setToolBarVisible(!viewVisibilityAssist.isControllerVisible(), true);
        }
        speedAssist.hide();

        viewVisibilityAssist.setSpeedViewVisible(speed);
    }

    @Override
    public void onSpeedPlay(boolean success, int speed) {
        if (success) {
            viewVisibilityAssist.updateSpeed(true, speed);
        } else {
            showMessageDialog(R.string.w, 1);
        }
    }

    @Override
    public void onVideoPlayStatus(CloudVideoPlayStatus status) {
        L.e(TAG, "onVideoPlayStatus,status:" + status.getStatus());

        // PREVIEW_PLAY, PLAYING and PLAY_RESUME count as preview; the tracker is updated on every
        // status before the switch below.
        boolean inPreview = status.getStatus() == CloudVideoPlayStatus.PlayStatus.PREVIEW_PLAY
                || status.getStatus() == CloudVideoPlayStatus.PlayStatus.PLAYING
                || status.getStatus() == CloudVideoPlayStatus.PlayStatus.PLAY_RESUME;
        SmartImageQualityPreviewStateTracker.updatePreviewState(devId, SmartImageQualityScene.IN_CLOUD_DATA.getKey(), inPreview);

        // 监听播放进入预览状态，更新AI倍数回放屏蔽状态
        if (inPreview && smartImageQualityViewAssist != null) {
            // In preview, smart quality is blocked when AI speed is active or cached or the last
            // multiple is not 1; for example a last multiple of 3 blocks it.
            boolean hasAiSpeed = presenter.isPlayCloudDataAISpeed()
                    || presenter.isAISpeedCached()
                    || presenter.getLastMultiple() != 1;
            smartImageQualityViewAssist.onPlaybackSpeedBlockedChanged(hasAiSpeed);
        }

        switch (status.getStatus()) {
            case LOADING_STREAM:
                // While the stream loads, the controls are disabled and the play control is hidden
                // until PREVIEW_PLAY shows it again.
                viewVisibilityAssist.setControlsState(false, false, true);
                viewVisibilityAssist.showStatusRes(1, R.string.l2);
                viewVisibilityAssist.setPlayControlVisible(false);
                break;
            case PREVIEW_PLAY:
                viewVisibilityAssist.showStatusRes(2, R.string.l2);
                onPlaybackResumed();
                viewVisibilityAssist.showPlayControl(true, presenter.getPermission());
                break;
            case LOAD_STREAM_FAIL:
                // When the device is offline the list also shows the network-error empty state;
                // either way the load failure is shown as status type 3.
                if (!NetworkUtil.networkAvailable(getContext())) {
                    recyclerViewAssist.setEmptyType(CloudRecyclerViewAssist.ListDataEmptyType.NETWORK_ERROR);
                }
                viewVisibilityAssist.showStatusRes(3, R.string.m2);
                viewVisibilityAssist.setPlayControlVisible(false);
                break;
            case PREVIEW_PLAY_ERROR:
                onPlaybackPaused();
                // The presenter's own status text is shown when present, otherwise a default
                // string.
                if (TextUtils.isEmpty(status.getStatusStr())) {
                    viewVisibilityAssist.showStatusRes(3, R.string.m2);
                } else {
                    viewVisibilityAssist.showStatusText(3, status.getStatusStr());
                }
                viewVisibilityAssist.setPlayControlVisible(false);
                break;
            case RECORD_EMPTY:
                viewVisibilityAssist.showStatusRes(4, R.string.V);
                viewVisibilityAssist.setPlayControlVisible(false);
                break;
            case EVENT_EMPTY:
                recyclerViewAssist.setEmptyType(CloudRecyclerViewAssist.ListDataEmptyType.NO_DATA);
                viewVisibilityAssist.setPlayControlVisible(false);
                break;
            case STOP_PLAY_SUCCESS:
                // Stopping play, successful or not, resets the speed assist so the next play
                // starts from its reset state.
                viewVisibilityAssist.onStopPlay();
                speedAssist.reset();
                break;
            case STOP_PLAY_ERROR:
                viewVisibilityAssist.showStatusText(3, status.getStatusStr());
                viewVisibilityAssist.setPlayControlVisible(false);
                speedAssist.reset();
                break;
            case PLAY_RESUME:
                onPlaybackResumed();
                break;
            case PLAY_PAUSE:
                onPlaybackPaused();
                break;
            case PLAY_TIME_OVERFLOW:
                // A play time past the loaded range makes the timeline refresh its data.
                timeLineAssist.refreshTimeline();
                break;
            case PLAY_NO_PERMISSION:
                // No permission disables the time scale, both day arrows and the AI event entry as
                // well as showing the no-permission empty list.
                viewVisibilityAssist.showStatusRes(4, R.string.D1);
                viewVisibilityAssist.setPlayControlVisible(false);
                recyclerViewAssist.setEmptyType(CloudRecyclerViewAssist.ListDataEmptyType.NO_PERMISSION);

                viewVisibilityAssist.setTimeScaleEnabled(false);
                viewVisibilityAssist.setDayNavigationEnabled(false, false);
                viewVisibilityAssist.setAiEventEnabled(false);
                break;
            default:
                break;
        }
    }

    @Override
    public void onRecordStatus(CloudRecordStatus status) {
        switch (status.getStatus()) {
            case PREVIEW_RECORD:
                // Recording start hides the record control and locks smart quality interaction;
                // errors and both end states unlock it again.
                viewVisibilityAssist.setRecording(true);
                viewVisibilityAssist.setRecordControlVisible(false);
                setInteractionLocked(false);
                break;
            case PREVIEW_ERROR:
                viewVisibilityAssist.setRecording(false);
                showMessageDialog(R.string.w, 1);
                viewVisibilityAssist.setRecordControlVisible(true);
                setInteractionLocked(true);
                break;
            case RECORD_END_SUCCESS:
                viewVisibilityAssist.setRecording(false);
                // After recording ends, the record control returns only while the video is
                // PLAYING.
                if (presenter.getPlayState() == CloudVideoPlayStatus.PlayStatus.PLAYING) {
                    viewVisibilityAssist.setRecordControlVisible(true);
                }
                setInteractionLocked(true);
                break;
            case RECORD_END_ERROR:
                viewVisibilityAssist.setRecording(false);
                if (presenter.getPlayState() == CloudVideoPlayStatus.PlayStatus.PLAYING) {
                    viewVisibilityAssist.setRecordControlVisible(true);
                }
                setInteractionLocked(true);
                showMessageDialog(R.string.w, 1);
                break;
            case RECORD_INTERCEPT:
                // An intercepted record request only shows a type 1 toast; recording state is not
                // changed.
                showMessageDialog(R.string.y1, 1);
                break;
            default:
                break;
        }
    }

    @Override
    public void onSnapShotResult(boolean success, boolean isVer, String data) {
        if (success) {
            // The snapshot result view gets the orientation flag and the data string; a failure
            // shows a type 1 toast.
            viewVisibilityAssist.showSnapshotResult(isVer, data);
        } else {
            showMessageDialog(R.string.C0, 1);
        }
    }

    @Override
    public void onHasControlPermission(boolean hasControl) {
        if (storageListener != null) {
            // Control permission drives both the host panel and the download and delete entries.
            storageListener.setPanelVisible(true, hasControl);
        }
        updateControlPermission(hasControl);
    }

    @Override
    public void onHasWatchPermission(boolean hasWatch) {
        if (storageListener != null) {
            // Watch permission is forwarded to the host as its controls-enabled state.
            storageListener.setControlsEnabled(true, hasWatch);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        L.e(TAG, "onHiddenChanged: " + hidden);
        // When the fragment becomes visible again, a pending redirect is opened and the
        // recommendation banner is rebuilt from the cache.
        if (!hidden) {
            checkRedirectAfterEnter();
            updateRecommendBanner();
        }
    }

    public final void showDeleteDialog() {
        // Playback is paused before the chooser opens. Choice 0 enters select mode for a range
        // delete, any other choice deletes the whole day, and cancel resumes playback.
        presenter.pauseVideo();
        dialogAssist.showDeleteChoose(new CloudDialogAssist.SingleChooseListener() {
            @Override
            public void onItemChoose(int position) {
                if (position == 0) {
                    enterDownloadMode(false);
                } else {
                    presenter.deleteToday(new CloudDeleteStatus.IDeleteStatusListener() {
                        @Override
                        public void onDeleteStatusCheck(CloudDeleteStatus.DeleteStatus status, long startTime, long endTime,
                                                        boolean needAuth, boolean tfDelete, CloudDeleteStatus.DeleteCheckListener deleteCheckListener) {
                            dialogAssist.showDeleteCheck(status, startTime, endTime, needAuth, tfDelete, canDelete -> handleDeleteCheck(deleteCheckListener, canDelete));
                        }

                        private void handleDeleteCheck(CloudDeleteStatus.DeleteCheckListener deleteCheckListener, boolean canDelete) {
                            if (canDelete) {
                                dialogAssist.showLoading(getResources().getString(R.string.G));
                            } else {
                                resetPlaybackState(true);
                            }
                            deleteCheckListener.onDeleteCheck(canDelete);
                        }
                    });
                }
            }

            /**
             * 取消关闭对话框
             */
            @Override
            public void onCancelClick() {
                // 退出下载或删除模式，恢复云播放回放
                resetPlaybackState(true);
            }
        });
    }


    public final void enterDownloadMode(boolean isDownload) {
        // Download and delete share the same timeline select mode; isDownload only switches the
        // select bar's mode. resetPlaybackState is the counterpart that leaves it.
        timeLineAssist.setSelectMode(true);
        if (storageListener != null) {
            storageListener.setCloudEnabled(true);
        }
        viewVisibilityAssist.setDownloadMode(isDownload);
        viewVisibilityAssist.setSelectBarVisible(true);
        viewVisibilityAssist.setControlBarEnabled(false);
        presenter.pauseVideo();
    }

    @Override
    public void onDeleteStatus(CloudDeleteStatus.DeleteStatus status, String data) {
        // Dismisses the loading dialog that handleDeleteCheck showed. Success leaves select mode
        // without resuming and shows a result message; an error shows the presenter's data text as
        // the message.
        dialogAssist.dismissLoading();
        switch (status) {
            case DELETE_TIME_SUCCESS:
                resetPlaybackState(false);
                dialogAssist.showMessage(getActivity(), getResources().getString(R.string.L),
                        getResources().getString(R.string.J),
                        getResources().getString(R.string.m0));
                break;
            case DELETE_TIME_ERROR:
                dialogAssist.showMessage(getActivity(), getResources().getString(R.string.K),
                        data,
                        getResources().getString(R.string.m0));
                break;
            default:
                break;
        }
    }

    @Override
    public void onDownLoadStatus(CloudDownLoadStatus status) {
        switch (status.getStatus()) {
            case DOWN_LOAD_START_SUCCESS:
                // The progress dialog's cancel calls cancelDownloadTask, which should lead to
                // DOWN_LOAD_CANCEL.
                dialogAssist.showDownloadProgress(this::cancelDownloadTask);
                break;
            case DOWN_LOAD_END_ERROR:
                // DOWN_LOAD_END_ERROR dismisses the progress dialog and then falls through into
                // the DOWN_LOAD_START_ERROR block, so both show the same error message.
                dialogAssist.dismissProgress();
            case DOWN_LOAD_START_ERROR: {
                // The error code arrives as a string and is parsed; -20002 picks a different
                // message and -30090 shows an empty one, any other code keeps the default text.
                int errorCode = Integer.parseInt(status.getErrorCode());
                String errorInfo = getResources().getString(R.string.y0);
                if (errorCode == -20002) {
                    errorInfo = getResources().getString(R.string.x0);
                } else if (errorCode == -30090) {
                    errorInfo = "";
                }
                dialogAssist.showMessage(getActivity(),
                        getResources().getString(R.string.P), errorInfo,
                        getResources().getString(R.string.m0));
                break;
            }
            case DOWN_LOAD_PROGRESS: {
                int progress = status.getProgress();
                dialogAssist.updateProgress(progress);
                break;
            }
            case DOWN_LOAD_END_SUCCESS:
                dialogAssist.showDownloadSuccess(devId);
                // After a successful download, select mode is left and playback resumes;
                // cancelling does the same and closes the progress dialog.
                resetPlaybackState(true);
                break;
            case DOWN_LOAD_CANCEL:
                resetPlaybackState(true);
                dialogAssist.dismissProgress();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCloudStorageUrl(boolean success, String url) {
        if (success) {
            // A received URL opens as an H5 page; a failure shows a type 1 toast.
            UrlRouterUtils.gotoH5(url);
        } else {
            showMessageDialog(R.string.c3, 1);
        }
    }

    @Override
    public void updateAITimerRuler(List<AITimePieceBean> timerantList) {
        timeLineAssist.setAITimePieces(timerantList);
    }

    @Override
    public void updateTimerRuler(List<TimePieceBean> piece, long currentDayStartTime) {
        // A null or empty piece list disables the time scale; the pieces are passed on either way.
        boolean isDataEmpty = piece == null || piece.isEmpty();
        viewVisibilityAssist.setTimeScaleEnabled(!isDataEmpty);
        timeLineAssist.setTimePieces(piece, currentDayStartTime);
    }

    @Override
    public void updateDetectTag(DetectConfigBean bean) {
        // Only door-lock panels have detect tags; for others both updateDetectTag forms do
        // nothing.
        if (customAssist != null) {
            customAssist.updateDetectTag(bean);
        }
    }

    @Override
    public void updateDetectTag() {
        if (customAssist != null) {
            customAssist.refreshDetectTag();
        }
    }

    @Override
    public void updateAITag() {
        if (aiTagsAssist != null) {
            aiTagsAssist.refresh();
        }
    }

    @Override
    public void updateAITag(AIDetectConfigBean bean) {
        // The AI config reaches the tags sheet, the visibility assist and the smart-event switch;
        // the host is told whether this is an AI device, with a null bean counting as not.
        if (aiTagsAssist != null) {
            aiTagsAssist.updateConfig(bean);
        }
        viewVisibilityAssist.setAIDetectConfig(bean);
        updateSmartEventSwitch(bean);
        if (storageListener != null) {
            storageListener.setAiDevice(bean != null && bean.isAiDevice());
        }
    }

    @Override
    public void updateDayListView(int position, CloudDayBean selectBean, List<CloudDayBean> currentDayList) {
        // Applies the selected day's start time to the timeline, lets the list react to the day
        // change, and syncs the day picker.
        timeLineAssist.setDayStartTime(selectBean.getCurrentStartDayTime());
        recyclerViewAssist.onDayChanged();
        dayChangeAssist.setSelectDay(selectBean);
    }

    /**
     * 刷新时间轴回调
     */
    @Override
    public void updateTimeRangeListView(List<TimeRangeBean> timeRangeList, List<CloudTimeRangeGroupBean> dayList, String selectDay) {
        // The previous-day arrow is always enabled here; the next arrow depends on whether the day
        // picker can move past its selected day.
        viewVisibilityAssist.setDayNavigationEnabled(true, dayChangeAssist.canGoNext(dayChangeAssist.getSelectDay()));
        recyclerViewAssist.setTimeRangeData(timeRangeList, dayList,
                presenter.getCurrentPlayTimestamp(), selectDay);
        // An empty or null range list shows the no-data state; anything else clears the empty
        // state.
        if (timeRangeList == null || timeRangeList.size() == 0) {
            recyclerViewAssist.setEmptyType(CloudRecyclerViewAssist.ListDataEmptyType.NO_DATA);
        } else {
            recyclerViewAssist.setEmptyType(CloudRecyclerViewAssist.ListDataEmptyType.NONE);
        }
    }

    @Override
    public void setAISwitchState(int state) {
        setAIDetectSwitchState(state);
    }

    @Override
    public void showNoPermission() {

    }

    @Override
    public void showNoCloudDataView(int status) {
        // Status 10002 or 0 clears the selected cloud day. Every status is stored in cloudStatus
        // and the banner is rebuilt, since 10004 adds a banner material.
        if (status == 10002 || status == 0) {
            L.e(TAG, "showNoCloudDataView, no cloud data");
            presenter.selectCloudDay(null);
        }
        viewVisibilityAssist.setCloudStatus(status);
        cloudStatus = status;
        updateRecommendBanner();
    }

    public final void updateControlPermission(boolean hasControl) {
        // Download and delete entries are shown only with control permission; before initView this
        // does nothing.
        if (viewVisibilityAssist != null) {
            viewVisibilityAssist.setDownloadVisible(hasControl);
            viewVisibilityAssist.setDeleteVisible(hasControl);
        }
    }

    @Override
    public void showAICloudDialog(String content) {
        // Removed devices never show the AI cloud dialog.
        if (isRemovedDevice) {
            return;
        }
        if (dialogAssist != null) {
            dialogAssist.showAICloudDialog(content);
        }
    }

    public void showMessageDialog(int resId, int type) {
        // Type 0 and type 1 each have their own icon, and any other type uses a third. The toast
        // sits at the top, with a 102dp vertical offset.
        int iconRes = type == 0 ? com.calverex.smart.ipc.camera.ui.R.drawable.k1
                : type == 1 ? com.calverex.smart.ipc.camera.ui.R.drawable.U
                : com.calverex.smart.ipc.camera.ui.R.drawable.j;
        // The toast needs dialogAssist, so messages sent before initView are dropped.
        if (dialogAssist != null) {
            dialogAssist.showToast(getActivity(), getString(resId), iconRes, 0, Gravity.TOP, 0, DensityUtil.dip2px(102.0F));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        L.e(TAG, "onPause");
        // Order matters: the video view pauses first, then the presenter; select mode is left
        // without resuming. A finishing activity destroys the presenter here instead of waiting
        // for onDestroy, otherwise playback is only paused. getActivity is dereferenced unchecked.
        if (videoViewAssist != null) {
            videoViewAssist.onPause();
        }

        if (presenter != null) {
            presenter.onPause();
            resetPlaybackState(false);
            if (dialogAssist != null) {
                dialogAssist.onPause();
            }
            if (getActivity().isFinishing()) {
                destroy();
            } else {
                presenter.pauseVideo();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        L.e(TAG, "onResume");
        if (presenter != null) {
            // The first resume runs initData; later resumes, with the request flag already set,
            // restart playback from the background and query the AI tag list again.
            if (presenter.isRequestData()) {
                presenter.tryPlayCloudDataFromBackground();
                presenter.queryAITagList();
            } else {
                initData();
            }
        }

        if (viewVisibilityAssist != null) {
            // The visibility assist's onStop is called during resume, before the video view and
            // the presenter resume.
            viewVisibilityAssist.onStop();
        }
        if (videoViewAssist != null) {
            videoViewAssist.onResume();
        }

        if (presenter != null) {
            presenter.onResume();
        }

        if (recyclerViewAssist != null) {
            recyclerViewAssist.onResume();
        }
        // Runs last so the time stamp is taken after the resume work.
        reportLeaveTime();
    }

    public void reportLeaveTime() {
        // Reports elapsed time only for real (non-virtual) devices. For example, a previous resume
        // at 100000 ms and this one at 160000 ms give cost_time 60. Any exception is caught, and
        // the stamp is reset on every call.
        if (leaveCameraTime > 0L) {
            try {
                DeviceBean deviceBean = ThingOSDevice.getDeviceBean(devId);
                if (deviceBean != null && !deviceBean.isVirtual()) {
                    HashMap<String, Object> entryMap = new HashMap<>();
                    entryMap.put("devId", deviceBean.devId);
                    // A missing product bean is reported as an empty product id.
                    entryMap.put("productId", deviceBean.getProductBean() == null ? "" : deviceBean.getProductBean().getId());
                    entryMap.put("pageType", "cloudPlayback");
                    entryMap.put("entry", "backToPanel");
                    entryMap.put("isMultiPrview", Boolean.FALSE);

                    AbsCameraEventReportService eventReportService = (AbsCameraEventReportService) MicroServiceManager.getInstance().findServiceByName(AbsCameraEventReportService.class.getName());
                    if (eventReportService != null) {
                        eventReportService.sendEntryReportLog(entryMap);
                    }

                    HashMap<String, Object> map = new HashMap<>();
                    long time = System.currentTimeMillis() - leaveCameraTime;
                    map.put("devId", deviceBean.devId);
                    map.put("productId", deviceBean.getProductBean() == null ? "" : deviceBean.getProductBean().getId());
                    map.put("cost_time", time / 1000L);
                    ThingOSDevice.getDeviceOperator().reportLog("thing_9r2e5u7vz5ncaxi0ywbubgnporb518k", map);
                    L.e(TAG, "onResume leaveCameraPageLastTime：" + map.toString());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        leaveCameraTime = System.currentTimeMillis();
    }

    @Override
    public void onStop() {
        super.onStop();
        L.e(TAG, "onStop");
    }

    @Override
    public void onDestroyView() {
        L.e(TAG, "onDestroyView");
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // destroy may already have run in onPause. Assists are released and posted work dropped,
        // then the cloud pane service is removed so the next fragment builds a new one.
        destroy();
        super.onDestroy();
        if (identifyBirdAssist != null) {
            identifyBirdAssist.release();
        }
        if (viewVisibilityAssist != null) {
            viewVisibilityAssist.release();
        }
        if (null != handlerUtil) {
            handlerUtil.removeAll();
        }
        //销毁MicroService服务
        MicroServiceHelper.remove(AbsCloudPaneMicroService.class);
    }

    @Override
    public void onStart() {
        super.onStart();
        L.e(TAG, "onStart");
        // On start, any floating camera window from the float-window service is closed when that
        // service exists.
        AbsCameraFloatWindowService cameraFloatWindowService = (AbsCameraFloatWindowService) MicroServiceManager
                .getInstance().findServiceByName(AbsCameraFloatWindowService.class.getName());
        if (cameraFloatWindowService != null) {
            cameraFloatWindowService.closeFloatWindow();
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        L.i(TAG, "onConfigurationChanged");
        // Real configuration changes use the same path as fakeConfigurationChanged.
        applyConfiguration(newConfig);
    }

    public boolean isPortrait() {
        return portrait;
    }

    public void resetPlaybackState(boolean resume) {
        // Select mode and the host's cloud-enabled flag are cleared only when select mode is
        // active, but the select bar is always hidden and the control bar re-enabled. Playback
        // resumes only when asked.
        if (timeLineAssist.isSelectMode()) {
            timeLineAssist.setSelectMode(false);
            if (storageListener != null) {
                storageListener.setCloudEnabled(false);
            }
        }
        viewVisibilityAssist.setSelectBarVisible(false);
        viewVisibilityAssist.setControlBarEnabled(true);

        if (resume) {
            presenter.resumeVideo();
        }
    }

    public boolean isPanelReady() {
        // A custom listener that refuses full screen makes the panel not ready; a null presenter
        // skips that test. Otherwise it needs both assists, no edit or recording mode, and a ready
        // play view.
        if (presenter != null && !presenter.getCloudCustomListener().isSupportFullScreen()) {
            return false;
        }
        return viewVisibilityAssist != null && calenderAssist != null
                && !viewVisibilityAssist.isInEditMode()
                && !viewVisibilityAssist.isRecordingMode()
                && viewVisibilityAssist.isPlayViewReady();
    }

    @Override
    public void checkRecordBeforeAction(RecordCallback callback) {
        // Both record-check entry points use the same check.
        checkRecordThen(callback);
    }

    @Override
    public void checkRecordBeforeSwitch(RecordCallback callback) {
        checkRecordThen(callback);
    }

    public void checkRecordThen(RecordCallback callback) {
        // dialogAssist gets the current recording state and decides whether the user must choose.
        // Continue refreshes the timeline before the caller's onContinue; stop ends local MP4
        // recording before the caller's onStop, so callers act with recording already stopped.
        dialogAssist.checkRecording(presenter.isRecording(), new RecordCallback() {
            @Override
            public void onContinue() {
                super.onContinue();
                timeLineAssist.refreshTimeline();
                if (callback != null) {
                    callback.onContinue();
                }
            }

            @Override
            public void onStop() {
                super.onStop();
                presenter.stopCloudRecordLocalMP4();
                if (callback != null) {
                    callback.onStop();
                }
            }
        });
    }

    @Override
    public void showMoreMenu(View anchor, OnMoreMenuListener listener) {
        if (viewVisibilityAssist != null) {
            // Only the visibility assist's more menu is shown; its delete and download items come
            // back as ACTION_DELETE and ACTION_DOWNLOAD, which hide it again.
            viewVisibilityAssist.setMoreMenuVisible(true);
        }
    }

    @Override
    public void checkRecordStop(RecordCallback callback) {
        checkRecordThen(new RecordCallback() {
            @Override
            public void onStop() {
                super.onStop();
                // In select mode, stopping leaves select mode and resumes playback instead of
                // calling the caller's onStop.
                if (timeLineAssist.isSelectMode()) {
                    resetPlaybackState(true);
                } else if (null != callback) {
                    callback.onStop();
                }
            }
        });
    }

    public void onPlaybackPaused() {
        // Pausing also closes the speed panel.
        viewVisibilityAssist.updatePauseView(true);
        speedAssist.hide();
    }

    public void onPlaybackResumed() {
        // Resuming tells the timebar not to query new video data and shows the play view for the
        // current permission.
        timeLineAssist.getTimebarView().setQueryNewVideoData(false);
        viewVisibilityAssist.updatePlayView(false, presenter.getPermission());
    }

    public final void bindCloudCamera() {
        // Binds only when the smart quality assist, the presenter and its cloud camera all exist;
        // otherwise this does nothing.
        if (smartImageQualityViewAssist != null) {
            if (presenter != null) {
                IThingCloudCamera cloudCamera = presenter.getCloudCamera();
                if (cloudCamera != null) {
                    smartImageQualityViewAssist.bindCloudCamera(cloudCamera);
                }
            }
        }
    }

    public void goAIDetectConfig() {
        if (presenter != null) {
            presenter.goAIDetectConfig(FamilyManagerUtils.getCurrentHomeId());
        }
    }

    public final void openCloudStorageUrl(String url) {
        // The storage URL is requested for the current home; the result arrives in
        // onCloudStorageUrl.
        presenter.getCloudStorageUrl(FamilyManagerUtils.getCurrentHomeId());
    }

    public final void onVideoClicked() {
        presenter.videoViewClick(isPortrait());
    }

    public final void cancelDownloadTask() {
        // The presenter's cancel should end in onDownLoadStatus with DOWN_LOAD_CANCEL.
        presenter.cancelDownload();
    }

    /**
     * 检查是否需要跳转至小程序
     */
    public final void checkRedirectAfterEnter() {
        // If the cache returns a link, it is opened through UrlRouter; no link means nothing
        // happens.
        String redirectLink = PushRecommendCache.takeRedirectLink();
        if (redirectLink != null) {
            L.e(TAG, "checkRedirectAfterEnter, redirect to mini app, fullLink=" + redirectLink);
            UrlRouter.open(getContext(), redirectLink);
        }
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // The request flag is set before any query, so a second call (from a later onResume)
        // returns at once and onResume takes its other branch.
        if (presenter.isRequestData()) {
            L.e(TAG, "initData, has request data");
            return;
        }
        L.e(TAG, "initData====================\n====================");
        presenter.setRequestData(true);
        presenter.getShareControlPermission();
        presenter.queryBannerInfo(devId);

        //识鸟数据获取
        if (!isRemovedDevice) {
            // Bird data is queried only for devices that are not removed, and door-lock data only
            // when customAssist exists.
            identifyBirdAssist.queryData();
        }

        if (customAssist != null) {
            customAssist.loadData();
        }
    }

    @Override
    public void showPlayPreviewBubble(boolean panel, int materials, String recommendRespId, String relateId) {

    }

    public final void updateRecommendBanner() {
        // Both collections are rebuilt from the cache's recommendations: each material is added
        // once and mapped to its recommendation, and fullLink keeps the last non-empty link.
        materials = new ArrayList<>();
        materialRecommendMap = new HashMap<>();
        List<SmartRecommendResultVO> resultVOS = PushRecommendCache.getRecommendResults();
        if (resultVOS != null) {
            for (SmartRecommendResultVO resultVO : resultVOS) {
                if (resultVO.getRecommend() != null && resultVO.getRecommend().getMaterialList() != null) {
                    for (RecommendMiniAppBean.Material material : resultVO.getRecommend().getMaterialList()) {
                        materials.add(material);
                        materialRecommendMap.put(material, resultVO.getRecommend());
                    }
                }
                if (resultVO.getTargetMiniAppInfo() != null && !TextUtils.isEmpty(resultVO.getTargetMiniAppInfo().getFullLink())) {
                    fullLink = resultVO.getTargetMiniAppInfo().getFullLink();
                }
            }
        }
        // Theme id 1 counts as dark; that picks white text, otherwise black.
        final boolean isDark = CameraUIThemeUtils.getCurrentThemeId() == 1;
        final int textColor = isDark ? Color.WHITE : Color.BLACK;
        if (isRemovedDevice) {
            RecommendMiniAppBean.Material removedDeviceIdMaterial = new RecommendMiniAppBean.Material();
            removedDeviceIdMaterial.setTitle(getString(R.string.X));
            removedDeviceIdMaterial.setAtopNotification(false);//默认走native
            // The ARGB int is formatted as an eight-digit hex string; Color.WHITE gives
            // "#FFFFFFFF" and Color.BLACK "#FF000000", which Color.parseColor reads back below.
            removedDeviceIdMaterial.setTitleColor(String.format("#%08X", textColor));
            materials.add(removedDeviceIdMaterial);
        }

        // 检验云存储状态
        if (cloudStatus == 10004) {
            // The locally built materials have atop notification off, so clicks on them take the
            // purchase path in handleMaterialClick.
            RecommendMiniAppBean.Material serviceExpiredMaterial = new RecommendMiniAppBean.Material();
            serviceExpiredMaterial.setTitle(getString(R.string.K0));
            serviceExpiredMaterial.setAtopNotification(false);//默认走native
            serviceExpiredMaterial.setTitleColor(String.format("#%08X", textColor));
            materials.add(serviceExpiredMaterial);
        }

        L.e(TAG, "updateRecommendBanner, materials=" + materials.size()
                + ", fullLink=" + fullLink
                + ", isRemovedDevice=" + isRemovedDevice
                + ", cloudStatus=" + cloudStatus);

        // Without a view the lists are still rebuilt for showRecommendList, but nothing on screen
        // changes.
        View panelView = getView();
        if (panelView == null) {
            return;
        }
        // The entry container and storage text are hidden on every rebuild; only the banner item
        // can become visible.
        View recommendEntryContainer = panelView.findViewById(R.id.L4);
        if (recommendEntryContainer != null) {
            recommendEntryContainer.setVisibility(View.GONE);
        }
        TextView storageTextView = panelView.findViewById(R.id.u);
        if (storageTextView != null) {
            storageTextView.setVisibility(View.GONE);
        }
        View recommendMiniAppItemView = panelView.findViewById(R.id.T);
        TextView bannerTextView = panelView.findViewById(R.id.K4);
        View recommendClose = panelView.findViewById(R.id.E1);
        if (bannerTextView == null || recommendMiniAppItemView == null) {
            return;
        }
        // A closed banner stays hidden even when materials exist.
        if (bannerClosed) {
            recommendMiniAppItemView.setVisibility(View.GONE);
            return;
        }
        bannerTextView.setVisibility(View.VISIBLE);

        if (materials.isEmpty()) {
            recommendMiniAppItemView.setVisibility(View.GONE);
            return;
        }

        recommendMiniAppItemView.setBackgroundColor(isDark
                ? getResources().getColor(R.color.b)
                : getResources().getColor(R.color.c));

        // Only the first material whose recommendation has a non-empty code is reported, once per
        // rebuild.
        for (RecommendMiniAppBean.Material m : materials) {
            final RecommendMiniAppBean.Recommend recommend = materialRecommendMap.get(m);
            if (recommend != null && !TextUtils.isEmpty(recommend.getRecommendCode())) {
                PushRecommendCache.reportRecommend(recommend.getRecommendCode(), 1, this.devId, this.homeId);
                break;
            }
        }

        // One material shows its title with a close button; two or more fold into a count line
        // whose click opens the list dialog.
        if (materials.size() == 1) {
            // 仅有一个素材
            RecommendMiniAppBean.Material material = materials.get(0);
            bannerTextView.setText(material.getTitle());
            // Materials with atop notification off get the icon and 16dp padding; atop materials
            // and the folded line get 40dp and no icon.
            updateBannerPadding(bannerTextView, !material.isAtopNotification());
            // 应用素材标题颜色
            String titleColor = material.getTitleColor();
            // A title color that fails to parse falls back to the theme text color, as does a
            // missing one.
            if (!TextUtils.isEmpty(titleColor)) {
                try {
                    bannerTextView.setTextColor(Color.parseColor(titleColor));
                } catch (Exception e) {
                    bannerTextView.setTextColor(textColor);
                }
            } else {
                bannerTextView.setTextColor(textColor);
            }
            if (recommendClose != null) {
                recommendClose.setVisibility(View.VISIBLE);
                recommendClose.setOnClickListener(v -> onBannerCloseClick(recommendMiniAppItemView, v));
            }
            recommendMiniAppItemView.setVisibility(View.VISIBLE);
            // 设置背景图（如果有）
            String backgroundUrl = material.getBackgroundUrl();
            if (!TextUtils.isEmpty(backgroundUrl)) {
                loadBannerBackground(recommendMiniAppItemView, bannerTextView, backgroundUrl);
            }
            bannerTextView.setOnClickListener(v -> onMaterialClick(material, v));
            L.e(TAG, "updateRecommendBanner, single item, title=" + material.getTitle());
        } else {
            // 多个素材，折叠展示
            int totalCount = materials.size();
            // The count text is followed by a space and a second string, and the span colors only
            // that second part; for example with a 10-character count text the span runs from 10
            // to the end.
            String countText = getString(R.string.M1, totalCount);
            String moreText = " " + getString(R.string.o2);
            SpannableString spannableString = new SpannableString(countText + moreText);
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FF592A")), countText.length(), spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            bannerTextView.setText(spannableString);
            updateBannerPadding(bannerTextView, false);
            // 查找第一个有背景图的素材
            String backgroundUrl = null;
            // The folded banner uses the first material that has a background URL, and keeps no
            // background image if none has one.
            for (RecommendMiniAppBean.Material m : materials) {
                if (!TextUtils.isEmpty(m.getBackgroundUrl())) {
                    backgroundUrl = m.getBackgroundUrl();
                    break;
                }
            }
            if (recommendClose != null) {
                // The folded banner hides the close button, so bannerClosed can only be set from
                // the single-material banner.
                recommendClose.setVisibility(View.GONE);
            }
            recommendMiniAppItemView.setVisibility(View.VISIBLE);
            // 设置背景图
            if (backgroundUrl != null) {
                loadBannerBackground(recommendMiniAppItemView, bannerTextView, backgroundUrl);
            }
            // 点击展开素材列表Dialog
            bannerTextView.setOnClickListener(this::onFoldedBannerClick);
            // Clicking the folded line opens the full material list.
            L.e(TAG, "updateRecommendBanner, folded, totalCount=" + totalCount);
        }
    }

    public final void updateBannerPadding(TextView bannerTextView, boolean hasNotification) {
        if (bannerTextView == null) {
            return;
        }
        // 为 true 时显示左侧图标，左侧 padding 16dp；否则不显示图标，左侧 padding 40dp
        bannerTextView.setCompoundDrawablesWithIntrinsicBounds(
                hasNotification ? R.drawable.o : 0, 0, 0, 0);
        // The icon is set or cleared together with the left padding so the text never overlaps it.
        bannerTextView.setPadding(DensityUtil.dip2px(hasNotification ? 16.0F : 40.0F),
                bannerTextView.getPaddingTop(),
                bannerTextView.getPaddingRight(),
                bannerTextView.getPaddingBottom());
    }

    public final void hideRecommendBanner() {
        // Clearing materials makes showRecommendList return early, but bannerClosed is not set, so
        // the next updateRecommendBanner can show the banner again.
        materials = null;
        View panelView = getView();
        if (panelView == null) {
            return;
        }
        View recommendMiniAppItemView = panelView.findViewById(R.id.T);
        if (recommendMiniAppItemView != null) {
            recommendMiniAppItemView.setVisibility(View.GONE);
            recommendMiniAppItemView.setBackground(null);
        }
    }

    public final void hideRecommendEntry(View view) {
        // Hides the recommend entry once in initView; updateRecommendBanner hides it again on each
        // rebuild.
        View recommendEntry = view.findViewById(R.id.L4);
        if (recommendEntry != null) {
            recommendEntry.setVisibility(View.GONE);
        }
    }

    public final void loadBannerBackground(View recommendMiniAppItemView, TextView bannerTextView, String backgroundUrl) {
        // The text view's background is made transparent first so the loaded image shows through
        // behind it.
        bannerTextView.setBackgroundColor(Color.TRANSPARENT);
        ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(backgroundUrl)).build();
        DataSource<CloseableReference<CloseableImage>> dataSource = Fresco.getImagePipeline()
                .fetchDecodedImage(imageRequest, getContext());
        dataSource.subscribe(new BaseBitmapDataSubscriber() {
            @Override
            public void onNewResultImpl(@Nullable Bitmap bitmap) {
                // A missing or recycled bitmap is ignored.
                if (bitmap == null || bitmap.isRecycled()) {
                    return;
                }
                // 复制一份位图再交给主线程使用
                Bitmap copyBitmap = bitmap.copy(bitmap.getConfig() != null ? bitmap.getConfig()
                        : Bitmap.Config.ARGB_8888, false);
                // The copy is made because the pipeline's bitmap belongs to the data source and is
                // released after the callback, and CallerThreadExecutor runs this on the
                // delivering thread, so the view work is posted to the view's thread.
                recommendMiniAppItemView.post(() -> applyBackground(recommendMiniAppItemView, copyBitmap));
            }

            @Override
            public void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                // A failed load only leaves a warning; the banner keeps its solid background
                // color.
                L.w(TAG, "loadBannerBackground failed, url=" + backgroundUrl);
            }
        }, CallerThreadExecutor.getInstance());
    }

    private static void applyBackground(View recommendMiniAppItemView, Bitmap bitmap) {
        int containerWidth = recommendMiniAppItemView.getWidth();
        // A view that has not been laid out has width 0, so the unscaled bitmap is used.
        if (containerWidth <= 0) {
            // view 尚未 layout，直接使用原图
            recommendMiniAppItemView.setBackground(new BitmapDrawable(
                    recommendMiniAppItemView.getResources(), bitmap));
            return;
        }
        // 按容器宽度等比例缩放
        float scale = (float) containerWidth / bitmap.getWidth();
        // Scales to the container width and keeps the aspect ratio; for example a 540x200 bitmap
        // in a 1080 px container gives scale 2.0 and a 1080x400 result.
        int scaledWidth = containerWidth;
        int scaledHeight = (int) (bitmap.getHeight() * scale);
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, true);
        BitmapDrawable bitmapDrawable = new BitmapDrawable(
                recommendMiniAppItemView.getResources(), scaledBitmap);
        // 居中对齐
        bitmapDrawable.setGravity(Gravity.CENTER);
        // The drawable is centered in the item.
        recommendMiniAppItemView.setBackground(bitmapDrawable);
    }

    public final void onFoldedBannerClick(View v) {
        showRecommendList();
    }

    public final void showRecommendList() {
        // Returns early with no materials, no live activity or no view, so the dialog is only
        // built when it can show something.
        if (materials == null || materials.isEmpty()) {
            return;
        }
        FragmentActivity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        View panelView = getView();
        if (panelView == null) {
            return;
        }
        View bannerView = panelView.findViewById(R.id.s3);
        int[] bannerLocation = new int[2];
        // The banner's bottom on screen is found so the dialog's panel can start just below it;
        // for example a banner at y=300 with height 120 gives 420.
        bannerView.getLocationOnScreen(bannerLocation);
        int bannerBottomY = bannerLocation[1] + bannerView.getHeight();

        LayoutInflater inflater = LayoutInflater.from(activity);
        View dialogView = inflater.inflate(R.layout.N, null);

        // A full-screen translucent dialog with no dimming, so the content above the panel stays
        // visible.
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(dialogView);

        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.gravity = Gravity.START | Gravity.TOP;
            window.setAttributes(lp);
            window.setDimAmount(0f);
        }

        // 设置背景颜色
        View backgroundView = dialogView.findViewById(R.id.o2);
        TypedValue typedValue = new TypedValue();
        activity.getTheme().resolveAttribute(com.calverex.smart.ipc.camera.ui.R.attr.F, typedValue, true);
        // The panel color is resolved from a theme attribute of the activity.
        backgroundView.setBackgroundColor(typedValue.data);

        // 根据主题设置文字颜色
        boolean isDark = CameraUIThemeUtils.getCurrentThemeId() == 1;
        // Title and icon follow the same dark-theme rule as the banner: theme id 1 gives white,
        // otherwise black.
        final int textColor = isDark ? Color.WHITE : Color.BLACK;
        TextView titleView = dialogView.findViewById(R.id.I4);
        if (titleView != null) {
            titleView.setTextColor(textColor);
        }
        ImageView iconView = dialogView.findViewById(R.id.s1);
        if (iconView != null) {
            iconView.setColorFilter(textColor);
        }

        FrameLayout.LayoutParams backgroundParams = (FrameLayout.LayoutParams) backgroundView.getLayoutParams();
        // The panel's top margin places it below the banner while it fills the rest of the screen.
        backgroundParams.topMargin = bannerBottomY;
        backgroundParams.height = FrameLayout.LayoutParams.MATCH_PARENT;
        backgroundView.setLayoutParams(backgroundParams);

        // A tap on the dialog outside the panel dismisses it, the panel swallows taps, the icon
        // dismisses, and the more button asks for confirmation before hiding the banner.
        dialogView.setOnClickListener(v -> dismissOnBackgroundClick(dialog, v));
        dialogView.findViewById(R.id.o2).setOnClickListener(CloudStorageFragment::ignoreClick);
        dialogView.findViewById(R.id.s1).setOnClickListener(v -> dismissOnIconClick(dialog, v));
        dialogView.findViewById(R.id.t1).setOnClickListener(v -> onMaterialMoreClick(dialog, v));

        LinearLayout listContainer = dialogView.findViewById(R.id.p2);
        for (int i = 0; i < materials.size(); i++) {
            // One row is inflated per material; an unparseable title color leaves the default.
            RecommendMiniAppBean.Material material = materials.get(i);
            View item = inflater.inflate(R.layout.S, listContainer, false);
            TextView itemTitle = item.findViewById(R.id.H4);
            itemTitle.setText(material.getTitle());
            if (!TextUtils.isEmpty(material.getTitleColor())) {
                try {
                    itemTitle.setTextColor(Color.parseColor(material.getTitleColor()));
                } catch (Exception e) {
                    // ignore
                }
            }
            // Rows with a background URL show it as an icon and clear the row background; the
            // others tint the existing background by theme.
            if (!TextUtils.isEmpty(material.getBackgroundUrl())) {
                SimpleDraweeView iconImageView = item.findViewById(R.id.u1);
                iconImageView.setVisibility(View.VISIBLE);
                iconImageView.setImageURI(material.getBackgroundUrl());
                item.findViewById(R.id.k3).setBackgroundResource(android.R.color.transparent);
            } else {
                Drawable background = item.findViewById(R.id.k3).getBackground();
                background.setTint(isDark ? 0xFF313131 : 0xFFE5E5E5);
            }
            // Tapping a row closes the dialog before running the same handling as a banner click.
            item.setOnClickListener(v -> onMaterialDialogClick(dialog, material, v));
            listContainer.addView(item);
        }
        dialog.show();
    }

    public static void ignoreClick(View v) {
        // 拦截点击，不关闭弹窗
    }

    public static void dismissOnBackgroundClick(Dialog dialog, View v) {
        dialog.dismiss();
    }

    public static void dismissOnIconClick(Dialog dialog, View v) {
        dialog.dismiss();
    }

    public final void onMaterialMoreClick(Dialog dialog, View v) {
        // Opens the confirmation; the list dialog is passed along so a confirm can close it.
        showConfirmDialog(dialog);
    }

    public final void showConfirmDialog(Dialog dialog) {
        IDialog dialog1 = CameraDialogUtil.getDialogFactory().getConfirmAndCancelDialog(getContext(),
                getString(R.string.X2),
                getString(R.string.N1),
                getString(R.string.c),
                getString(R.string.b),
                false,
                true,
                (builder, click) -> onConfirmDialogClick(dialog, builder, click));
        // The dialog factory may return null, in which case no confirmation appears and the list
        // stays open.
        if (dialog1 != null) {
            dialog1.show();
        }
    }

    public final boolean onConfirmDialogClick(Dialog dialog, DialogBuilder builder, DialogBuilder.CLICK click) {
        // Only confirm hides the banner and closes the list; any other click leaves both. The
        // handler always returns true.
        if (click == DialogBuilder.CLICK.TYPE_CONFIRM) {
            hideRecommendBanner();
            dialog.dismiss();
        }
        return true;
    }

    /**
     * 素材关闭按钮点击处理
     */
    public final void onBannerCloseClick(View recommendMiniAppItemView, View v) {
        // The flag keeps later rebuilds from showing the banner again.
        bannerClosed = true;
        recommendMiniAppItemView.setVisibility(View.GONE);
    }

    public final void onMaterialClick(RecommendMiniAppBean.Material material, View v) {
        handleMaterialClick(material);
    }

    /**
     * The list dialog is dismissed before the material is handled.
     */
    public final void onMaterialDialogClick(Dialog dialog, RecommendMiniAppBean.Material material, View v) {
        dialog.dismiss();
        handleMaterialClick(material);
    }

    /**
     * 处理素材点击逻辑
     */
    public final void handleMaterialClick(RecommendMiniAppBean.Material material) {
        // A null material does nothing, not even a report.
        if (material == null) {
            return;
        }
        // Materials with atop notification off go to the purchase flow: door-lock buy service, or
        // the cloud storage URL.
        if (!material.isAtopNotification()) {
            if (customAssist != null) {
                customAssist.goBuyService(getActivity());
            } else {
                presenter.getCloudStorageUrl(FamilyManagerUtils.getCurrentHomeId());
            }
        } else {
            // Without a path or access type no navigation happens, but the click is still
            // reported.
            if (material.getAbsolutePath() == null || material.getAccessType() == null) {
                // do nothing
            } else {
                int type = material.getAccessType();
                // Access types 0, 2 and 6 open the path as a mini app URL, type 1 opens it as H5,
                // and any other type opens nothing.
                if (type == 0 || type == 2 || type == 6) {
                    Bundle bundle = new Bundle();
                    bundle.putString("url", material.getAbsolutePath());
                    UrlRouter.execute(new UrlBuilder(getContext(), "miniApp").putExtras(bundle));
                } else if (type == 1) {
                    UrlRouterUtils.gotoH5(material.getAbsolutePath());
                }
            }
        }

        HashMap<String, Object> map = new HashMap<>();
        // Fields missing from the recommendation fall back to an empty push id and zero content
        // form and type; materials built locally have no recommendation, so they always report
        // those defaults.
        RecommendMiniAppBean.Recommend recommend = materialRecommendMap != null ? materialRecommendMap.get(material) : null;
        map.put("push_id", recommend != null && recommend.getRecommendCode() != null ? recommend.getRecommendCode() : "");
        map.put("content_form", recommend != null && recommend.getContentForm() != null ? recommend.getContentForm().intValue() : 0);
        map.put("content_type", recommend != null && recommend.getContentType() != null ? recommend.getContentType().intValue() : 0);
        // The scene value is always 4 for clicks from this banner or its list.
        map.put("scene", 4); // banner
        ThingOSDevice.getDeviceOperator().reportLog("1b70ff991328ab67d606712f45497bd9", map);
    }

    public final void openBacktrace() {
        long homeId = FamilyManagerUtils.getCurrentHomeId();
        // The presenter's current play timestamp is used when positive.
        long dateTimestamp = presenter.getCurrentPlayTimestamp();
        //如果当前播放时间不大于0，则取当天起始时间或当前时间
        if (dateTimestamp <= 0L) {
            // Otherwise the current cloud day's start time is used, or the current time in seconds
            // when there is no day; for example 1700000000123 ms becomes 1700000000.
            CloudDayBean currentCloudDayBean = presenter.getCurrentCloudBean();
            if (currentCloudDayBean != null) {
                dateTimestamp = currentCloudDayBean.getCurrentStartDayTime();
            } else {
                dateTimestamp = System.currentTimeMillis() / 1000L;
            }
        }
        // The current time in milliseconds is sent as specificId, so each open gets a new value.
        String specificId = String.valueOf(System.currentTimeMillis());

        String schemeRoute = "godzilla://YOUR_MINI_APP_ID/pages/backtrace/index?" +
                "devId=" + devId +
                "&homeId=" + homeId +
                "&dateTimestamp=" + dateTimestamp +
                "&specificId=" + specificId;
        // The route string is passed as the "url" extra of a miniApp route.
        Bundle bundle = new Bundle();
        bundle.putString("url", schemeRoute);
        UrlRouter.execute(UrlRouter.makeBuilder(getActivity(), "miniApp", bundle));
    }

    public final CameraStoragePanelActivity getPanelActivity() {
        // Returns null for any other host, which makes initPresenter read the intent extras
        // instead.
        if (getActivity() instanceof CameraStoragePanelActivity) {
            return (CameraStoragePanelActivity) getActivity();
        }
        return null;
    }

    public final void updateSelectDay() {
        // The day picker's selected day is looked up in the presenter's cloud days. A match
        // selects that day's bean; no match passes null, which the presenter receives as having no
        // cloud data for that day.
        List<CloudDayBean> dayBeans = presenter.getCloudDays();
        String selectDay = dayChangeAssist.getSelectDay();
        L.e(TAG, "updateSelectDay, select day=" + selectDay);
        int currentSelectIndex = dayChangeAssist.indexOfDay(dayBeans, selectDay);
        //判断是否有这天的云存数据
        if (currentSelectIndex >= 0) {
            //找到对应天的数据
            presenter.selectCloudDay(dayBeans.get(currentSelectIndex));
        } else {
            //没有找到数据
            presenter.selectCloudDay(null);
        }
    }

    public void setAIDetectSwitchState(int state) {
        // Writes the state into the presenter's AI config bean and refreshes the list switch; with
        // no presenter nothing changes.
        if (presenter != null) {
            presenter.getAIDetectConfigBean().setSwitchState(state);
            recyclerViewAssist.refreshAISwitch();
        }
    }

    public final void updateSmartEventSwitch(AIDetectConfigBean bean) {
        if (viewVisibilityAssist == null) {
            return;
        }
        //AI文搜管控：pack配置文件
        boolean isSupportDevTagSearch = false;
        // The pack config "ai_text_search" decides, using a resource boolean as its default; any
        // exception leaves the feature off.
        try {
            isSupportDevTagSearch = PackConfig.getBoolean("ai_text_search",
                    MicroContext.getApplication().getResources().getBoolean(com.calverex.smart.ipc.camera.ui.R.bool.a));
        } catch (Exception e) {
        }
        DeviceBean deviceBean = ThingIPCSdk.getHomeProxy().getDataInstance().getDeviceBean(devId);
        // A missing DeviceBean counts as not shared. The switch is queried only for unshared
        // devices that are not removed, with the user in a manager role of the current home.
        boolean isSharedDevice = deviceBean != null && deviceBean.getIsShare();
        boolean isManagerRole = FamilyManagerUtils.isCurrentHomeManageRole();
        if (isSupportDevTagSearch && !isSharedDevice && isManagerRole && !isRemovedDevice) {
            new PanelBusiness().getSmartEventSwitch(new Business.ResultListener<Boolean>() {
                @Override
                public void onFailure(BusinessResponse bizResponse, Boolean aBoolean, String apiName) {
                    // Failure turns the switch off on the UI thread, but only while the assist and
                    // activity still exist.
                    if (viewVisibilityAssist != null && getActivity() != null) {
                        getActivity().runOnUiThread(() -> setOff());
                    }
                }

                public final void setOff() {
                    viewVisibilityAssist.setSmartEventSwitch(false);
                }

                @Override
                public void onSuccess(BusinessResponse bizResponse, Boolean aBoolean, String apiName) {
                    // A null result counts as false; the value is applied on the UI thread under
                    // the same assist and activity check.
                    boolean enable = aBoolean != null && aBoolean;
                    if (viewVisibilityAssist != null && getActivity() != null) {
                        getActivity().runOnUiThread(() -> setOn(enable));
                    }
                }

                public final void setOn(boolean enable) {
                    viewVisibilityAssist.setSmartEventSwitch(enable);
                }
            });
        } else {
            //AI文搜开关关闭
            viewVisibilityAssist.setSmartEventSwitch(false);
        }
    }
}
