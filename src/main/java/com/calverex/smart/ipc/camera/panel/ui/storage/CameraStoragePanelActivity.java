/*
 * Hosts the camera storage screen, showing cloud storage, SD-card playback, or an empty page
 * depending on intent extras, device abilities and per-business custom listeners. onCreate decides
 * which tabs exist and adds the fragments. Tab changes from the radio group go through the leaving
 * fragment's record check before switchFragment shows the new one. The fields isCloudMode and
 * isEmptyState are shared by back handling, the more button, and the orientation logic. Screen
 * rotation comes from an OrientationListener, enabled only while the active panel is ready, and
 * from fold posture updates that can force portrait.
 */
package com.calverex.smart.ipc.camera.panel.ui.storage;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;

import com.alibaba.fastjson.JSON;
import com.calverex.smart.android.camera.sdk.ThingIPCSdk;
import com.calverex.smart.api.MicroContext;
import com.calverex.smart.api.service.MicroServiceManager;
import com.calverex.smart.camera.base.callback.RecordCallback;
import com.calverex.smart.camera.base.pad.FakeConfigurator;
import com.calverex.smart.camera.base.utils.CameraUIThemeUtils;
import com.calverex.smart.camera.base.utils.StatusBarCompat;
import com.calverex.smart.camera.ipccamerasdk.utils.CameraConstant;
import com.calverex.smart.camera.panelimpl.base.panelbase.BaseCameraMVPActivity;
import com.calverex.smart.camera.panelimpl.cloud.DefaultCustomListenerImpl;
import com.calverex.smart.camera.panelimpl.dialog.utils.CameraDialogUtil;
import com.calverex.smart.camera.panelimpl.dialog.utils.CameraToastUtil;
import com.calverex.smart.camera.panelimpl.storage.StoragePresenter;
import com.calverex.smart.camera.utils.ActivityUtils;
import com.calverex.smart.camera.utils.L;
import com.calverex.smart.camera.utils.OrientationListener;
import com.calverex.smart.camera.utils.SharedPreferencesUtil;
import com.calverex.smart.camera.utils.chaos.DensityUtil;
import com.calverex.smart.ipc.camera.panel.ui.R;
import com.calverex.smart.ipc.camera.panel.ui.storage.base.IStorageListener;
import com.calverex.smart.ipc.camera.panel.ui.storage.sdcard.assist.NoSDCardAssist;
import com.calverex.smart.ipc.camera.panel.ui.storage.utils.BundleUtils;
import com.calverex.smart.ipc.camera.panel.ui.storage.utils.ScreenOrientationHelper;
import com.calverex.smart.ipc.panel.api.base.basemvp.IBasePresenter;
import com.calverex.smart.ipc.panel.api.base.utils.FoldableManager;
import com.calverex.smart.ipc.panel.api.base.utils.LargeScreenUtil;
import com.calverex.smart.ipc.panel.api.cloud.ICameraStorageCustomListener;
import com.calverex.smart.ipc.panel.api.storage.AbsStorageCustomPanelMicroService;
import com.calverex.smart.ipc.panel.api.storage.IStoragePresenter;
import com.calverex.smart.ipc.panel.api.storage.IStorageView;
import com.calverex.smart.modular.annotation.ThingOptionalApi;
import com.calverex.smart.sdk.bean.DeviceBean;
import com.calverex.stencil.utils.Api35E2EUtil;

import java.util.List;

/**
 * Acts as the storage view for StoragePresenter and as the listener that the fragments and the
 * SD-card assist report to. The active tab decides where back presses, more-menu clicks and
 * orientation checks go.
 */
@ThingOptionalApi
public class CameraStoragePanelActivity extends BaseCameraMVPActivity<IStoragePresenter> implements IStorageView, FakeConfigurator, IStorageListener, RadioGroup.OnCheckedChangeListener, NoSDCardAssist.SdCardStatusListener {
    /**
     * Per-tab customization hooks. onCreate takes them from the custom panel service only for
     * door-lock business, otherwise it falls back to DefaultCustomListenerImpl, so both are
     * non-null once onCreate passes that point.
     */
    public ICameraStorageCustomListener cloudCustomListener;
    public ICameraStorageCustomListener playbackCustomListener;
    public String logTag = "[STORAGE]CameraStoragePanelActivity";
    public RadioButton cloudTabButton;
    public RadioButton playbackTabButton;
    /**
     * True while the cloud fragment is the one shown. It is written by onCreate, switchFragment
     * and switchToEmptyFragment, and read by back handling, the more button, and orientation
     * gating.
     */
    public boolean isCloudMode = false;
    /**
     * Once set, back press skips the record check and switchToEmptyFragment becomes a no-op.
     */
    public boolean isEmptyState = false;
    public CloudStorageFragment cloudFragment;
    public PlaybackFragment playbackFragment;
    public EmptyFragment emptyFragment;
    public TextView cancelView;

    public String cloudTitle;
    public String playbackTitle;
    public String emptyText;
    public OrientationListener orientationListener;
    /**
     * Created in onCreate right after super.onCreate. isMoreSettingOpen and saveMoreSetting both
     * need it, and initToolbar only runs after it exists.
     */
    public SharedPreferencesUtil storagePrefs;

    

    /**
     * Stores under storage_open_more_set that the more menu was opened. initToolbar reads this
     * flag to keep the m2 view hidden on later launches.
     */
    public final void saveMoreSetting(boolean opened) {
        storagePrefs.putBoolean("storage_open_more_set", opened);
    }

    /**
     * Held as a field so onResume can hand this same instance to the OrientationListener it
     * creates.
     */
    public final OrientationListener.OnChangedListener orientationChangedListener = orientation -> onDeviceOrientationChanged(orientation);

    

    /**
     * Reads the system accelerometer-rotation setting, where 1 means on. Any exception counts as
     * off, which turns the sensor path in onDeviceOrientationChanged into a no-op.
     */
    private boolean isSystemAutoRotateEnabled() {
        try {
            int status = Settings.System.getInt(MicroContext.getApplication().getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
            return status == 1;
        } catch (Exception e) {
            L.i(logTag, "isSystemAutoRotateEnabled exception");
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Releases a forced orientation when the device is turned the other way. This only happens if
     * system auto-rotate is on, fold handling has not disabled rotation, the device is not a pad,
     * and the active tab's panel is ready. Example: requested LANDSCAPE with a reading of 1
     * becomes UNSPECIFIED, so the sensor rotates freely from then on; a reading of 2 under
     * LANDSCAPE changes nothing.
     */
    private void onDeviceOrientationChanged(int currentOrientation) {
        boolean isAutoOrientation = isSystemAutoRotateEnabled();
        L.e(logTag, "isSystemAutoRotateEnabled=" + isAutoOrientation + " currentOrientation " + currentOrientation + ",requestedOrientation=" + getRequestedOrientation());
        if (isAutoOrientation && isAutoRotateAllowed && !LargeScreenUtil.isPad()) {
            // Each tab's readiness is checked only while it is the active tab. A panel that is not
            // ready keeps whatever orientation is already requested.
            if (isCloudMode && cloudFragment != null && !cloudFragment.isPanelReady()) {
                return;
            }
            if (!isCloudMode && playbackFragment != null && !playbackFragment.isPanelReady()) {
                return;
            }
            if (currentOrientation == 1 && getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                L.e(logTag, "OrientationListener OnChanged");
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            } else if ((currentOrientation == 2 && getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)) {
                L.e(logTag, "OrientationListener OnChanged");
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            }
        }
    }

    /**
     * Created in onCreate. Its window-layout listener is attached in onStart and removed in
     * onStop, so fold updates arrive only while the activity is started.
     */
    public FoldableManager foldableManager;
    /**
     * Starts true and is cleared only by onFoldableChanged. This class never sets it back, so once
     * cleared, sensor-driven unlocking stays off for the activity's lifetime.
     */
    public boolean isAutoRotateAllowed = true;

    /**
     * A foldable report with direction 0 disables auto-rotation and forces portrait. Other
     * directions and non-foldable reports change nothing.
     */
    private void onFoldableChanged(boolean foldable, int foldDirection) {
        L.e(logTag, "FoldableManager callback foldable " + foldable + " foldDirection " + foldDirection);
        if (foldable) {
            if (foldDirection == 0) {
                isAutoRotateAllowed = false;
                switchToPortrait();
            }
        }
    }

    /**
     * Posts the fold callback to the UI thread, since onFoldableChanged changes the requested
     * orientation.
     */
    private void dispatchFoldableChange(boolean isFoldable, int direction) {
        runOnUiThread(() -> {
            onFoldableChanged(isFoldable, direction);
        });
    }

    @Override
    public boolean isSystemBarsPadding() {
        return false;
    }

    @Override
    public void refreshView() {
        switchToLandscape();
    }

    @Override
    public RelativeLayout.LayoutParams getLayoutParams(boolean isLandscape) {
        return getLayoutParamsForVideoView(isLandscape);
    }

    @Override
    public int getStorageMode() {
        return CameraUIThemeUtils.getCurrentThemeResId();
    }

    @Override
    public int getPanelWidth() {
        return getScreenWidth();
    }

    @Override
    public int getPanelHeight() {
        return getScreenHeight();
    }

    /**
     * Simulates a rotation without a real configuration change. It builds a Configuration carrying
     * only the orientation, applies the activity's own layout changes, then forwards the flag to
     * each fragment that is currently added; fragments not yet added are skipped.
     */
    @Override
    public void fakeConfigurationChanged(boolean isLandscape) {
        Configuration config = new Configuration();
        config.orientation = isLandscape ? Configuration.ORIENTATION_LANDSCAPE : Configuration.ORIENTATION_PORTRAIT;
        applyOrientationConfig(config);
        if (cloudFragment != null && cloudFragment.isAdded()) {
            cloudFragment.fakeConfigurationChanged(isLandscape);
        }
        if (playbackFragment != null && playbackFragment.isAdded()) {
            playbackFragment.fakeConfigurationChanged(isLandscape);
        }
    }

    /**
     * In landscape the video view gets the full screen width and a 16:9 height. For example, width
     * 1920 gives 1920*9/16 = 1080; integer division truncates, so width 1000 gives 562. Portrait
     * fills the parent in both directions.
     */
    @Override
    public RelativeLayout.LayoutParams getLayoutParamsForVideoView(boolean isLandscape) {
        if (isLandscape) {
            int screenWidth = getScreenWidth();
            RelativeLayout.LayoutParams paramsLandscape = new RelativeLayout.LayoutParams(0, 0);
            paramsLandscape.width = screenWidth;
            paramsLandscape.height = (screenWidth * 9 / 16);
            return paramsLandscape;
        } else {
            return new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    public boolean isDefaultScreenOrientation() {
        return false;
    }

    /**
     * Reads the theme, selected index, allowed tabs JSON and business type from the extras, and
     * stores the theme id before super.onCreate runs. If reading throws, fields keep their initial
     * values, e.g. theme 1 and index 0.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        String supportTabs = null;
        if (getIntent() != null && getIntent().getExtras() != null) {
            try {
                Bundle intent = getIntent().getExtras();
                mTheme = BundleUtils.getInt(intent, "theme", CameraUIThemeUtils.getCurrentThemeId());
                mSelectedIndex = BundleUtils.getInt(intent, "selectedIndex", 0);
                supportTabs = getIntent().getStringExtra("tabs");
                mBizType = getIntent().getStringExtra("bizType");

            } catch (Exception e) {
                L.d(logTag, "onCreate," + e.getMessage());
                e.printStackTrace();
            }

            L.e(logTag, "onCreate, mTheme=" + mTheme + " mSelectedIndex=" + mSelectedIndex + " mSupportTabs=" + supportTabs + " mBizType=" + mBizType);
            // A missing or empty bizType becomes camera, which isDoorLockBiz treats as not door
            // lock.
            if (TextUtils.isEmpty(mBizType)) {
                mBizType = "camera";
            }
            CameraUIThemeUtils.setCurrentThemeId(mTheme);
        }
        super.onCreate(savedInstanceState);
        storagePrefs = new SharedPreferencesUtil(CameraStoragePanelActivity.this, "storage");
        // The screen starts in portrait and the helper records LOCKED as the saved orientation.
        // Only the sensor path or ScreenOrientationHelper release it later.
        switchToPortrait();
        ScreenOrientationHelper.setSavedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
        // Custom listeners from the service are used only for door-lock business. A missing
        // service, or a service returning null, leaves the defaults assigned just below.
        AbsStorageCustomPanelMicroService customService = (AbsStorageCustomPanelMicroService) MicroServiceManager.getInstance().findServiceByName(AbsStorageCustomPanelMicroService.class.getName());
        if (customService != null && isDoorLockBiz()) {
            cloudCustomListener = customService.getCloudCustomListener(mDevId);
            playbackCustomListener = customService.getPlaybackCustomListener(mDevId);
        }

        if (cloudCustomListener == null) {
            cloudCustomListener = new DefaultCustomListenerImpl(mDevId);
        }
        if (playbackCustomListener == null) {
            playbackCustomListener = new DefaultCustomListenerImpl(mDevId);
        }
        DeviceBean deviceBean = ThingIPCSdk.getHomeProxy().getDataInstance().getDeviceBean(mDevId);

        if (deviceBean != null) {
            int sdkProvider = CameraConstant.getSdkProvider(deviceBean);
            L.e(logTag, "sdkProvider=" + sdkProvider);
            // When the provider value is 1, a toast is shown, the top activity is finished, and
            // onCreate returns before the fold manager, toolbar and fragments are created.
            if (sdkProvider == 1) {
                CameraToastUtil.showToast(this, R.string.o1);
                ActivityUtils.finishTopActivity();
                return;
            }
        }

        foldableManager = new FoldableManager();
        foldableManager.initWindowInfoTracker(this, ((foldable, direction) -> {
            dispatchFoldableChange(foldable, direction);
        }));

        initToolbar();
        cloudTabButton = findViewById(R.id.o2);
        playbackTabButton = findViewById(R.id.p2);

        // The model's product abilities are the baseline. A custom listener that does not need
        // ability validation forces its tab to count as supported.
        boolean isSupportCloud = mPresenter.getModel().isSupportCloudStorage(mDevId);
        boolean isSupportSdcard = mPresenter.getModel().isSupportSdcardStorage(mDevId);

        cloudTitle = getString(R.string.I0);
        if (cloudCustomListener != null) {
            // Example: needsProductAbilityValidation returning false makes isSupportCloud true
            // even if the model said false. Returning true keeps the model's answer.
            isSupportCloud = !cloudCustomListener.needsProductAbilityValidation() || isSupportCloud;
            cloudTitle = cloudCustomListener.getTitle(this);
            if (TextUtils.isEmpty(cloudTitle)) {
                cloudTitle = getString(R.string.I0);
            }
            // Whether the cloud tab shows its top-right item comes from the listener and is stored
            // in the model, which updateMoreButtonVisibility later reads.
            mPresenter.getModel().setShowMorOfCloud(cloudCustomListener.isShowTopRightItem());
        }

        playbackTitle = getString(R.string.K0);
        if (playbackCustomListener != null) {
            isSupportSdcard = !playbackCustomListener.needsProductAbilityValidation() || isSupportSdcard;
            playbackTitle = playbackCustomListener.getTitle(this);
            if (TextUtils.isEmpty(playbackTitle)) {
                playbackTitle = getString(R.string.K0);
            }
            mPresenter.getModel().setShowMorOfPlayback(playbackCustomListener.isShowTopRightItem());
        }

        L.e(logTag, "isSupportCloud=" + isSupportCloud + " isSupportSdcard=" + isSupportSdcard);

        emptyText = getString(R.string.O0);
        emptyFragment = new EmptyFragment();
        cloudFragment = new CloudStorageFragment();
        playbackFragment = new PlaybackFragment();

        // Index 0 selects cloud, and any other value selects playback. The more button is
        // refreshed early only for playback; for cloud, switchFragment or later updates do it.
        isCloudMode = mSelectedIndex == 0;
        if (!isCloudMode) {
            updateMoreButtonVisibility();
        }
        boolean isShowSdcard;
        boolean isShowCloud;
        // A present tabs extra narrows the shown tabs: a tab appears only if listed as cloud or
        // local and also supported. Example: ["cloud"] with both supported shows cloud only. A
        // malformed or empty array hides both and leads to the empty page. A missing or empty
        // extra shows whatever is supported.
        if (supportTabs != null && !supportTabs.isEmpty()) {
            List<String> tabs = null;
            try {
                tabs = JSON.parseArray(supportTabs, String.class);
            } catch (Exception e) {
                L.d(logTag, "onCreate, parse json error,supportTabs=" + tabs);
                e.printStackTrace();
            }

            if (tabs != null && !tabs.isEmpty()) {
                isShowSdcard = tabs.contains("local") && isSupportSdcard;
                isShowCloud = tabs.contains("cloud") && isSupportCloud;
            } else {
                isShowSdcard = isShowCloud = false;
            }
        } else {
            isShowSdcard = isSupportSdcard;
            isShowCloud = isSupportCloud;
        }
        L.e(logTag, "isShowSdcard=" + isShowSdcard + " isShowCloud=" + isShowCloud);
        RadioGroup radioGroup = findViewById(R.id.n2);
        // With both tabs, both fragments are added hidden in one transaction, then switchFragment
        // reveals the selected one and caps the other at STARTED. The checked-change listener is
        // attached after check(), so the initial selection does not start a tab switch.
        if (isShowCloud && isShowSdcard) {

            getSupportFragmentManager().beginTransaction()
                    .add(R.id.Z, cloudFragment)
                    .add(R.id.Z, playbackFragment)
                    .hide(playbackFragment)
                    .hide(cloudFragment)
                    .commit();
            if (isCloudMode) {
                switchFragment(cloudFragment);
            } else {
                switchFragment(playbackFragment);
            }

            radioGroup.setVisibility(View.VISIBLE);
            if (isCloudMode) {
                radioGroup.check(R.id.o2);
                cloudTabButton.setTypeface(null, Typeface.BOLD);
            } else {
                radioGroup.check(R.id.p2);
                playbackTabButton.setTypeface(null, Typeface.BOLD);
            }

            playbackTabButton.setText(playbackTitle);
            cloudTabButton.setText(cloudTitle);

            radioGroup.setOnCheckedChangeListener(this);
        } else if (isShowSdcard) {
            isCloudMode = false;
            TextView title = findViewById(R.id.u2);
            title.setVisibility(View.VISIBLE);
            title.setText(playbackTitle);
            playbackTabButton.setText(playbackTitle);


            getSupportFragmentManager().beginTransaction()
                    .add(R.id.Z, playbackFragment)
                    .hide(playbackFragment)
                    .commit();

            getSupportFragmentManager().beginTransaction().show(playbackFragment).commit();

        } else if (isShowCloud) {
            isCloudMode = true;
            TextView title = findViewById(R.id.u2);
            title.setVisibility(View.VISIBLE);
            title.setText(cloudTitle);
            cloudTabButton.setText(cloudTitle);

            getSupportFragmentManager().beginTransaction()
                    .add(R.id.Z, cloudFragment)
                    .hide(cloudFragment)
                    .commit();
            getSupportFragmentManager().beginTransaction().show(cloudFragment).commit();


        } else {
            // With neither tab, the empty fragment receives devId as an argument, and isEmptyState
            // makes back press exit without a record check.
            Bundle bundle = new Bundle();
            bundle.putString("devId", mDevId);
            emptyFragment.setArguments(bundle);

            isCloudMode = false;
            isEmptyState = true;
            TextView title = findViewById(R.id.u2);
            title.setVisibility(View.VISIBLE);
            title.setText(emptyText);

            getSupportFragmentManager().beginTransaction()
                    .add(R.id.Z, emptyFragment)
                    .commit();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        L.e(logTag, "onDestroy");
    }

    /**
     * Shared by both callback pairs in onCheckedChanged. onStop sets it after switching, so a
     * following onContinue for the same request does not revert the radio selection. Each
     * onContinue and each new tab change clear it.
     */
    public boolean checkedChangePending = false;

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        checkedChangePending = false;
        if (checkedId == R.id.o2) {
            L.e(logTag, "onCheckedChanged, cloud");
            playbackFragment.checkRecordBeforeSwitch(new RecordCallback() {
                @Override
                public void onContinue() {
                    super.onContinue();
                    L.e(logTag, "onCheckedChanged, cloud, onContinue");
                    if (!checkedChangePending) {
                        radioGroup.setOnCheckedChangeListener(null);
                        radioGroup.check(R.id.p2);
                        radioGroup.setOnCheckedChangeListener(CameraStoragePanelActivity.this);
                    }
                    checkedChangePending = false;
                }

                @Override
                public void onStop() {
                    super.onStop();
                    L.e(logTag, "onCheckedChanged, cloud, onStop");
                    checkedChangePending = true;
                    cloudTabButton.setTypeface(null, Typeface.BOLD);
                    playbackTabButton.setTypeface(null, Typeface.NORMAL);
                    switchFragment(cloudFragment);
                }
            });
        } else if (checkedId == R.id.p2) {
            L.e(logTag, "onCheckedChanged, playback");
            cloudFragment.checkRecordBeforeSwitch(new RecordCallback() {
                @Override
                public void onContinue() {
                    super.onContinue();
                    L.e(logTag, "onCheckedChanged, playback, onContinue");
                    if (!checkedChangePending) {
                        radioGroup.setOnCheckedChangeListener(null);
                        radioGroup.check(R.id.o2);
                        radioGroup.setOnCheckedChangeListener(CameraStoragePanelActivity.this);
                    }
                    checkedChangePending = false;
                }

                @Override
                public void onStop() {
                    super.onStop();
                    L.e(logTag, "onCheckedChanged, playback, onStop");
                    checkedChangePending = true;
                    cloudTabButton.setTypeface(null, Typeface.NORMAL);
                    playbackTabButton.setTypeface(null, Typeface.BOLD);
                    switchFragment(playbackFragment);
                }
            });
        }
    }

    /**
     * Shows the chosen fragment capped at RESUMED and hides the other capped at STARTED, so only
     * the visible tab resumes while the hidden one keeps its state. Any argument other than
     * cloudFragment selects playback. Mode, orientation and more-button state update before
     * commit.
     */
    public final void switchFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        if (fragment == cloudFragment) {
            transaction.setMaxLifecycle(cloudFragment, Lifecycle.State.RESUMED);
            transaction.show(cloudFragment);

            transaction.setMaxLifecycle(playbackFragment, Lifecycle.State.STARTED);
            transaction.hide(playbackFragment);

            isCloudMode = true;
        } else {
            transaction.setMaxLifecycle(playbackFragment, Lifecycle.State.RESUMED);
            transaction.show(playbackFragment);

            transaction.setMaxLifecycle(cloudFragment, Lifecycle.State.STARTED);
            transaction.hide(cloudFragment);

            isCloudMode = false;
        }
        // Orientation is updated only if the fragment is already added. Because commit is
        // asynchronous, a fragment added earlier in the same onCreate still reports not added and
        // is skipped here.
        if (isCloudMode) {
            if (fragment.isAdded()) {
                updateOrientationListener(cloudFragment.isPanelReady());
            }
        } else {
            if (fragment.isAdded()) {
                updateOrientationListener(playbackFragment.isPanelReady());
            }
        }
        updateMoreButtonVisibility();
        transaction.commit();
    }



    @Override
    public int getLayoutId() {
        return R.layout.b;
    }

    @Override
    public void initView(Bundle savedInstanceState) {

    }

    @Override
    public void initData() {

    }

    @Override
    @NonNull
    public IBasePresenter initPresenter() {
        return new StoragePresenter(mDevId);
    }

    @Override
    public void initSystemBarColor() {
        // Window flags change only when operateWindowFullScreenFlag allows it.
        if (operateWindowFullScreenFlag()) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);// 非全屏
        }
    }

    /**
     * Paints the status bar black and sizes the top spacer. The back icon drawable is chosen by
     * the current theme resource id, and setCloudEnabled repeats the same choice when restoring
     * it.
     */
    @Override
    public void initToolbar() {
        super.initToolbar();

        StatusBarCompat.setStatusBarColor(this, Color.BLACK);
        int statusBarHeight = getStatusBarHeight();
        updateTopBarHeight(statusBarHeight);
        if (CameraUIThemeUtils.getCurrentThemeResId() == com.calverex.smart.ipc.camera.ui.R.style.l) {
            setDisplayHomeAsUpEnabled(com.calverex.smart.ipc.camera.ui.R.drawable.a1, null);
        } else {
            setDisplayHomeAsUpEnabled(com.calverex.smart.ipc.camera.ui.R.drawable.Z0, null);
        }

        // The cancel view starts hidden; setCloudEnabled shows it while its flag is true and hides
        // it otherwise.
        cancelView = setDisplayHomeAsCancel(v -> onCancelClicked(v));
        cancelView.setVisibility(View.GONE);

        // The m2 view stays hidden once the stored flag records that the more menu was opened in
        // any earlier session.
        findViewById(R.id.m2).setVisibility(isMoreSettingOpen() ? View.GONE : View.VISIBLE);
        // The click records that the menu was opened and opens the active fragment's menu, passing
        // empty callbacks.
        findViewById(R.id.l2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveMoreSetting(true);
                findViewById(R.id.m2).setVisibility(View.GONE);
                if (isCloudMode) {
                    cloudFragment.showMoreMenu(view, (ipc, app) -> {

                    });
                } else {
                    playbackFragment.showMoreMenu(view, (ipc, app) -> {
                    });
                }
            }
        });
    }

    public final void onCancelClicked(View v) {
        onBackPressed();
    }

    /**
     * In the empty state it goes back at once. Otherwise the active fragment must stop any
     * recording first, and the activity only goes back when onStop arrives; without that callback
     * the press has no effect.
     */
    @Override
    public void onBackPressed() {
        if (isEmptyState) {
            super.onBackPressed();
        } else if (isCloudMode) {
            if (cloudFragment != null) {
                cloudFragment.checkRecordStop(new RecordCallback() {
                    @Override
                    public void onStop() {
                        super.onStop();
                        CameraStoragePanelActivity.super.onBackPressed();
                    }
                });
            }
        } else if (playbackFragment != null) {
            playbackFragment.checkRecordStop(new RecordCallback() {
                @Override
                public void onStop() {
                    super.onStop();
                    CameraStoragePanelActivity.super.onBackPressed();
                }
            });
        }
    }

    @Override
    public void onResume() {
        // The orientation listener is created on the first resume. The active panel's readiness
        // then decides whether it is enabled or the screen is forced to portrait.
        super.onResume();
        if (orientationListener == null) {
            orientationListener = new OrientationListener(CameraStoragePanelActivity.this, orientationChangedListener);
        }
        updateOrientationListener(isCloudMode ? cloudFragment.isPanelReady() : playbackFragment.isPanelReady());
    }

    @Override
    public void onPause() {
        // Disabled while paused; onResume decides again whether to enable it.
        super.onPause();
        if (orientationListener != null) {
            orientationListener.disable();
        }
    }

    /**
     * A ready panel enables sensor listening. A panel that is not ready stops listening and forces
     * portrait, which keeps an unready tab in portrait.
     */
    public final void updateOrientationListener(boolean isEnableOrientation) {
        L.e(logTag, "switchScreen: " + isEnableOrientation);
        if (isEnableOrientation) {
            if (orientationListener != null) {
                orientationListener.enable();
            }
        } else {
            if (orientationListener != null) {
                orientationListener.disable();
            }
            switchToPortrait();
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        applyOrientationConfig(newConfig);
    }

    /**
     * Rewritten on every real or simulated configuration change.
     */
    public boolean isPortrait = true;

    /**
     * In landscape the content root stops fitting system windows, the window goes fullscreen when
     * allowed, and the spacer collapses to 0. Portrait clears fullscreen and restores the spacer
     * from getStatusBarHeight. The v2 view is visible only in portrait.
     */
    private void applyOrientationConfig(@NonNull Configuration newConfig) {
        isPortrait = newConfig.orientation == Configuration.ORIENTATION_PORTRAIT;
        L.i(logTag, "onConfigurationChanged,isPortrait=" + isPortrait);
        int statusBarHeight = getStatusBarHeight();
        if (isPortrait) {
            if (operateWindowFullScreenFlag()) {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);// 非全屏
            }
        } else {
            ViewGroup contentFrameLayout = findViewById(Window.ID_ANDROID_CONTENT);
            View parentView = contentFrameLayout.getChildAt(0);
            parentView.setFitsSystemWindows(false);
            if (operateWindowFullScreenFlag()) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);// 设置全屏
            }
            statusBarHeight = 0;
        }
        updateTopBarHeight(statusBarHeight);

        if (findViewById(R.id.v2) != null) {
            findViewById(R.id.v2).setVisibility(isPortrait ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Non-zero only when Api35E2EUtil.isEdgeToEdge is true; otherwise the spacer collapses to 0.
     */
    private int getStatusBarHeight() {
        if (Api35E2EUtil.isEdgeToEdge(MicroContext.getApplication())) {
            return DensityUtil.getStatusBarHeight(this);
        }
        return 0;
    }

    /**
     * Sets the Jb spacer to the given height and paints it black. The check is on v2, not Jb, so
     * Jb must exist whenever v2 is present.
     */
    public final void updateTopBarHeight(int statusBarHeight) {
        View topBar = findViewById(R.id.v2);
        View topBarHeight = findViewById(com.calverex.smart.ipc.camera.ui.R.id.Jb);
        if (topBar != null) {
            topBarHeight.setBackgroundColor(Color.BLACK);
            ViewGroup.LayoutParams params = topBarHeight.getLayoutParams();
            params.height = statusBarHeight;
            topBarHeight.setLayoutParams(params);
        }
    }

    @Override
    public String getPageName() {
        // A non-empty ipc_album_nav_title extra overrides the default page name.
        if (getIntent() != null) {
            String navTitle = getIntent().getStringExtra("ipc_album_nav_title");
            if (!TextUtils.isEmpty(navTitle)) {
                return navTitle;
            }
        }
        return getString(R.string.M1);
    }

    @Override
    public String getDevId() {
        return mDevId;
    }

    @Override
    public void showLoading() {
        super.showLoading();
    }

    @Override
    public void hideLoading() {
        super.hideLoading();
    }

    @Override
    public ICameraStorageCustomListener getCustomListener(boolean isCloud) {
        // Each fragment gets the hook for its own tab.
        return isCloud ? cloudCustomListener : playbackCustomListener;
    }

    @Override
    public void dismissDialog() {
        // CloudStorageFragment.loadingDialog(true) calls this as loading starts; onStorageChanged
        // closes it.
        showLoading();
    }

    private boolean isDoorLockBiz() {
        // Case-insensitive, so doorlock matches too; a null mBizType gives false.
        return "doorLock".equalsIgnoreCase(mBizType);
    }

    @Override
    public void onStart() {
        // Pairs with onStop so fold listening matches the started state.
        super.onStart();
        foldableManager.addWindowLayoutInfoListener(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        foldableManager.removeWindowLayoutInfoListener();
    }

    public int mTheme = 1;
    public int mSelectedIndex = 0;
    public String mBizType = "camera";
    /**
     * Returns false until saveMoreSetting(true) has been stored.
     */
    public final boolean isMoreSettingOpen() {
        return storagePrefs.getBoolean("storage_open_more_set", false);
    }

    @Override
    public void onStorageChanged() {
        hideLoading();
    }

    @Override
    public void onSdCardStatus(boolean hasSdcard) {
        L.e(logTag, "listenSdCardStatus,hasSdcard=" + hasSdcard);
        mPresenter.getModel().setHasNoSdcard(!hasSdcard);

        if (!isCloudMode) {
            updateOrientationListener(playbackFragment.isPanelReady());
            updateMoreButtonVisibility();
        }
    }

    @Override
    public void setPanelVisible(boolean isCloud, boolean has) {
        if (isCloud) {
            mPresenter.getModel().setHasCloudControlPermission(has);
        } else {
            mPresenter.getModel().setHasSdcardControlPermission(has);
        }
        updateMoreButtonVisibility();
    }

    @Override
    public void setControlsEnabled(boolean isCloud, boolean has) {
        if (isCloud) {
            mPresenter.getModel().setHasCloudWatchPermission(has);
        } else {
            mPresenter.getModel().setHasSdcardWatchPermission(has);
        }
        updateMoreButtonVisibility();
    }

    @Override
    public void setCloudEnabled(boolean isSelected) {
        L.e(logTag, "onTimeBarSelectStatus,selected=" + isSelected);
        if (isSelected) {
            setNavigationIcon(null);
            cancelView.setVisibility(View.VISIBLE);
            ScreenOrientationHelper.lockOrientation(this);
        } else {
            ScreenOrientationHelper.unlockOrientation(this);
            cancelView.setVisibility(View.GONE);
            if (CameraUIThemeUtils.getCurrentThemeResId() == com.calverex.smart.ipc.camera.ui.R.style.l) {
                setDisplayHomeAsUpEnabled(com.calverex.smart.ipc.camera.ui.R.drawable.a1, null);
            } else {
                setDisplayHomeAsUpEnabled(com.calverex.smart.ipc.camera.ui.R.drawable.Z0, null);
            }
        }
    }

    @Override
    public void updateStorageViews(boolean download, boolean delete, boolean setting) {
        mPresenter.getModel().setPlaybackRightMenuItemStatus(download, delete, setting);
        if (!isCloudMode) {
            updateMoreButtonVisibility();
        }
    }

    /**
     * The model decides per tab whether the more button shows. Every permission, menu, SD-card or
     * tab change above calls this.
     */
    public final void updateMoreButtonVisibility() {
        boolean isShowMore = false;
        if (isCloudMode) {
            isShowMore = mPresenter.getModel().isShowMoreForCloud();
        } else {
            isShowMore = mPresenter.getModel().isShowMoreForPlayback();
        }
        L.e(logTag, "controlMoreVisible, showMore=" + isShowMore);
        findViewById(R.id.l2).setVisibility(isShowMore ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showEmptyView() {
        switchToPortrait();
    }

    @Override
    public void finish() {
        super.finish();
        L.e(logTag, "finish");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 10001 with RESULT_OK and a DetectConfigSwitch extra reaches the cloud
        // fragment. The -1 default stands for a missing value and is ignored.
        if (requestCode == 10001 && resultCode == RESULT_OK) {
            if (data != null && data.hasExtra("DetectConfigSwitch")) {
                int result = data.getIntExtra("DetectConfigSwitch", -1);
                L.e(logTag, "onActivityResult, ai detect result," + result);
                if (result != -1) {
                    if (cloudFragment != null) {
                        cloudFragment.setAIDetectSwitchState(result);
                    }
                }
            }
        }
    }

    /**
     * Hides both storage fragments if attached, then adds the empty fragment on first use or shows
     * it again. It also hides the tabs and more button and sets the empty flags, so back press
     * exits directly. Repeat calls return early.
     */
    public void switchToEmptyFragment() {
        if (isEmptyState) {
            L.e(logTag, "switchToEmptyFragment: already in empty state");
            return;
        }
        L.e(logTag, "switchToEmptyFragment: switching to empty fragment");

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        if (cloudFragment != null && cloudFragment.isAdded()) {
            transaction.hide(cloudFragment);
        }
        if (playbackFragment != null && playbackFragment.isAdded()) {
            transaction.hide(playbackFragment);
        }

        // The empty fragment is recreated if null, and devId arguments are attached only before
        // its first add.
        if (emptyFragment == null) {
            emptyFragment = new EmptyFragment();
        }

        if (!emptyFragment.isAdded()) {
            Bundle bundle = new Bundle();
            bundle.putString("devId", mDevId);
            emptyFragment.setArguments(bundle);
            transaction.add(R.id.Z, emptyFragment);
        } else {
            transaction.show(emptyFragment);
        }

        TextView title = findViewById(R.id.u2);
        if (title != null) {
            title.setVisibility(View.VISIBLE);
            title.setText(emptyText != null ? emptyText : getString(R.string.O0));
        }

        RadioGroup radioGroup = findViewById(R.id.n2);
        if (radioGroup != null) {
            radioGroup.setVisibility(View.GONE);
        }

        View moreButton = findViewById(R.id.l2);
        if (moreButton != null) {
            moreButton.setVisibility(View.GONE);
        }

        isEmptyState = true;
        // Clearing cloud mode makes later mode checks, such as in onResume and onSdCardStatus,
        // read the playback fragment.
        isCloudMode = false;

        transaction.commit();
    }
}
