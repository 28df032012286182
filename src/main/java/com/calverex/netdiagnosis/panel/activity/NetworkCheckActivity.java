/*
 * Runs a network diagnosis screen that starts in a loading view, switches to a result list, and
 * lets the user fetch and upload a device log. onCreate finds the views, then builds four
 * presenters from this activity and its intent; because the activity implements INetworkCheckView,
 * its overrides are how check results, log results, toasts and loading state reach the screen. A
 * device log is requested over the cloud when both the cloud and MQTT checks pass, otherwise over
 * the LAN, and the outcome arrives through onLogResult. The logFile, logState and dialog fields
 * carry state between those callbacks and the confirm dialog, so each result is judged against the
 * state left by the previous one.
 */
package com.calverex.netdiagnosis.panel.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calverex.netdiagnosis.R;
import com.calverex.netdiagnosis.panel.adapter.NetworkCheckAdapter;
import com.calverex.netdiagnosis.panel.bean.NetworkCheckBean;
import com.calverex.netdiagnosis.panel.presenter.NetworkCheckPresenter;
import com.calverex.netdiagnosis.panel.presenter.ObtainLogByLanPresenter;
import com.calverex.netdiagnosis.panel.presenter.ObtainLogByMQTTPresenter;
import com.calverex.netdiagnosis.panel.presenter.UploadLogPresenter;
import com.calverex.netdiagnosis.panel.view.INetworkCheck;
import com.calverex.netdiagnosis.util.FileManagerUtils;
import com.calverex.smart.android.common.utils.L;
import com.calverex.smart.base.utils.ThingFileUtils;
import com.calverex.smart.permission.ui.ThingPermissionUI;
import com.calverex.smart.permission.ui.callback.PermissionUIListener;
import com.calverex.smart.uispecs.component.dialog.BooleanConfirmAndCancelListener;
import com.calverex.smart.uispecs.component.toast.ThingToast;
import com.calverex.smart.uispecs.component.toolbar.ToolbarIcon;
import com.calverex.smart.uispecs.component.util.FamilyDialogUtils;
import com.calverex.smart.utils.CommonUtil;
import com.calverex.smart.widget.loading.ThingLoadingToastController;
import com.calverex.smart.widget.loading.api.IThingLoadingToastController;
import com.calverex.stencil.base.activity.BaseActivity;
import com.calverex.smart.thingmodule_annotation.ThingPageRoute;
import com.calverex.utilscore.thingpermission.ThingPermission;

import java.io.File;
import java.util.List;

/**
 * 网络诊断界面
 */
@ThingPageRoute
public class NetworkCheckActivity extends BaseActivity implements INetworkCheck.INetworkCheckView {

    public RelativeLayout rootLayout;
    public RelativeLayout loadingLayout;
    public RelativeLayout resultLayout;
    public ImageView loadingImage;
    public ImageView statusIcon;
    public TextView titleText;
    public RecyclerView recyclerView;
    public NetworkCheckAdapter adapter;
    public NetworkCheckPresenter networkCheckPresenter;
    public ObtainLogByLanPresenter obtainLogByLanPresenter;
    public ObtainLogByMQTTPresenter obtainLogByMqttPresenter;
    public UploadLogPresenter uploadLogPresenter;
    /**
     * Created in initView; showLoading recreates it if it is null, and hideLoading skips the
     * dismiss when it is null.
     */
    public IThingLoadingToastController loadingController;
    public Button retryButton;
    public TextView uploadButton;
    /**
     * Most recent confirm dialog; onLogResult uploads directly only once this exists and is not
     * showing.
     */
    public Dialog dialog;
    /**
     * Last file passed to onLogResult, overwritten even with null; uploadDeviceLog reuses it
     * instead of fetching again when it is not empty.
     */
    public File logFile = null;
    /**
     * State from the last onLogResult call that got past its empty-log check; defaults to 0 and
     * decides both onLogResult's direct-upload branch and what the confirm button does.
     */
    public int logState;
    /**
     * Read from the devId extra in initData and used to build the device log path that onLogResult
     * checks.
     */
    public String deviceId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.g);
        CommonUtil.setSystemBarColor(this,getResources().getColor(R.color.b),false,false);
        initToolbar();
        initView();
        // initView must run before initPresenter, which attaches a listener to the retryButton
        // found there, and initPresenter before initData, which calls the LAN presenter.
        initPresenter();
        initData();
    }

    private void initPresenter() {
        Intent intent = getIntent();
        // Each presenter receives this activity as context, the launching intent, and this
        // activity again as its view.
        networkCheckPresenter = new NetworkCheckPresenter(this, intent, this);
        obtainLogByLanPresenter = new ObtainLogByLanPresenter(this, intent, this);
        obtainLogByMqttPresenter = new ObtainLogByMQTTPresenter(this, intent, this);
        uploadLogPresenter = new UploadLogPresenter(this, intent, this);
        networkCheckPresenter.setOnRetryListener(new NetworkCheckPresenter.RetryListener() {
            @Override
            public void onRetry() {
                // Resets the toolbar and system bar to drawable i and color b, the same ones set
                // at startup, undoing the failure styling that showCheckState applies.
                getToolbarView().setBackground(getResources().getDrawable(R.drawable.i));
                CommonUtil.setSystemBarColor(NetworkCheckActivity.this,getResources().getColor(R.color.b),false,false);
            }
        });
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The clicked view's id is passed through unchanged; the presenter decides how to
                // retry.
                networkCheckPresenter.retry(v.getId());
            }
        });

    }

    private void initView() {
        hideTitleBarLine();
        rootLayout = (RelativeLayout) findViewById(R.id.z);
        loadingLayout = (RelativeLayout) findViewById(R.id.y);
        statusIcon = (ImageView) findViewById(R.id.o);
        resultLayout = (RelativeLayout) findViewById(R.id.x);
        retryButton = (Button) findViewById(R.id.k);
        recyclerView = (RecyclerView) findViewById(R.id.A);
        loadingImage = (ImageView) findViewById(R.id.p);
        titleText = (TextView) findViewById(R.id.D);
        uploadButton = (TextView) findViewById(R.id.F);
        uploadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                L.i("DEVICE_LOG", "click upload btn");
                // WRITE_EXTERNAL_STORAGE is requested only below Android 13 (API 33); on 13 and
                // above the upload starts without any permission check.
                if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU
                        && !ThingPermission.hasPermissions(NetworkCheckActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE))) {
                    L.i("DEVICE_LOG", "no permission");
                    PermissionUIListener permissionListener = new PermissionUIListener() {
                        @Override
                        public void onGranted(List<String> grantedPermissions, boolean ios_special_permission) {
                            // The upload starts only when this second argument is true; a grant
                            // with false, or a denial, leaves the click without effect.
                            if (ios_special_permission) {
                                L.i("DEVICE_LOG", "get permission");
                                uploadDeviceLog();
                            }
                        }

                        @Override
                        public void onDenied(List<String> rejectedPermissions) {
                        }

                        @Override
                        public void onRequestPermissionsResult(String[] grantedPermissions, int[] grantResults) {
                        }

                    };
                    new ThingPermissionUI.Builder(NetworkCheckActivity.this)
                            .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            .listener(permissionListener)
                            .build()
                            .request();
                } else {
                    // 安卓13及以上或已有权限时直接上传
                    uploadDeviceLog();
                }
            }
        });
        adapter = new NetworkCheckAdapter(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        rootLayout.setBackground(getResources().getDrawable(R.drawable.d));
        // Starts in the loading state, with the result layout hidden until showCheckState is
        // called with isLoading false.
        loadingLayout.setVisibility(View.VISIBLE);
        resultLayout.setVisibility(View.GONE);
        loadingController = ThingLoadingToastController.create();
    }


    @Override
    public void initToolbar() {
        super.initToolbar();
        setDisplayHomeAsUpEnabled(ToolbarIcon.BACK_WHITE.getResId(), false, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        hideTitleBarLine();
        getToolbarView().setBackground(getResources().getDrawable(R.drawable.i));
        setReturnTitle(getString(com.calverex.smart.base.R.string.y2)).setTextColor(getResources().getColor(com.calverex.smart.base.R.color.i));
    }

    private void initData() {
        deviceId = getIntent().getStringExtra("devId");
        // Passes false here; uploadDeviceLog passes true to the same method when the device can be
        // reached only over the LAN.
        obtainLogByLanPresenter.isVoluntaryObtainDeviceLog(false);
    }

    @Override
    public void showUploadButton(Boolean isShow) {
        uploadButton.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    @Override
    public void updateCheckItems(List<NetworkCheckBean> networkCheckBean, boolean isSuccess) {
        rootLayout.setBackground(getResources().getDrawable(R.drawable.d));
        // The adapter receives both the items and the overall success flag; the root background is
        // reset to drawable d on every update.
        adapter.updateItems(networkCheckBean, isSuccess);
    }

    @Override
    public void showCheckState(boolean isLoading, boolean isAllItemsSuccess) {
        // The loading branch hides the upload button itself; the result branch leaves it as is
        // here and calls checkIsShowUploadBtn on the MQTT presenter instead.
        if (isLoading) {
            loadingLayout.setVisibility(View.VISIBLE);
            resultLayout.setVisibility(View.GONE);
            startLoadingAnimation();
            uploadButton.setVisibility(View.GONE);
        } else {
            stopLoadingAnimation();
            loadingLayout.setVisibility(View.GONE);
            resultLayout.setVisibility(View.VISIBLE);
            obtainLogByMqttPresenter.checkIsShowUploadBtn();
        }
        // Colours, title and icon follow isAllItemsSuccess whether or not loading is shown. Only
        // the failure branch changes the toolbar background, and it stays that way until the retry
        // listener resets it.
        if (isAllItemsSuccess) {
            CommonUtil.setSystemBarColor(NetworkCheckActivity.this,getResources().getColor(R.color.b),false,false);
            titleText.setText(getString(com.calverex.smart.base.R.string.B2));
            statusIcon.setBackground(getResources().getDrawable(R.drawable.h));
            resultLayout.setBackground(getResources().getDrawable(R.drawable.d));
        } else {
            CommonUtil.setSystemBarColor(NetworkCheckActivity.this,getResources().getColor(R.color.a),false,false);
            titleText.setText(getString(com.calverex.smart.base.R.string.A2));
            statusIcon.setBackground(getResources().getDrawable(R.drawable.g));
            if (getToolbarView() != null) {
                getToolbarView().setBackground(getResources().getDrawable(R.drawable.f));
            }
            resultLayout.setBackground(getResources().getDrawable(R.drawable.e));
        }
    }

    @Override
    public String getPageName() {
        return "NetworkCheckActivity";
    }

    @Override
    public void showToast(String content) {
        // Posted to the UI thread so it can be called from any thread; the loading toast is
        // dismissed before the message appears.
        runOnUiThread(() -> {
            hideLoading();
            ThingToast.showToast(this, content);
        });
    }

    @Override
    public void setSystemBarsPadding(View view) {
        // The bottom system-bar inset pads the given view, and the top inset pads the toolbar.
        // Returning CONSUMED stops these insets from being dispatched further to the view's
        // children.
        ViewCompat.setOnApplyWindowInsetsListener(view, (v, insets) -> {
            Insets sys = insets.getInsets(WindowInsetsCompat.Type.systemBars());

            // 底部避让
            v.setPadding(v.getPaddingLeft(), v.getPaddingTop(), v.getPaddingRight(), sys.bottom);

            // 状态栏避让
            View toolbarView = getToolbarView();
            if (toolbarView != null) {
                toolbarView.setPadding(toolbarView.getPaddingLeft(), sys.top, toolbarView.getPaddingRight(), toolbarView.getPaddingBottom());
            }
            return WindowInsetsCompat.CONSUMED;
        });
    }

    public final View getToolbarView() {
        // Returns null when the current layout has no view with this id.
        return findViewById(com.calverex.smart.base.R.id.f);
    }

    public final void uploadDeviceLog() {
        // A cached, non-empty logFile is reused with state 0, which in onLogResult goes straight
        // to the confirm dialog instead of fetching the log again.
        if (FileManagerUtils.isFileEmpty(logFile)) {
            L.i("DEVICE_LOG", "isCloudOnline: " + obtainLogByMqttPresenter.isCloudOnline() + " isLocalOnline: " + obtainLogByLanPresenter.isLocalOnline() + " isMqOnline: " + FileManagerUtils.isMqttOnline());
            // Channel priority is cloud plus MQTT first, then LAN. If neither is available,
            // onLogResult(null, 0) runs its empty-log check against the deviceId log path.
            if (obtainLogByMqttPresenter.isCloudOnline() && FileManagerUtils.isMqttOnline()) {
                obtainLogByMqttPresenter.startUploadDeviceLog();
            } else if (obtainLogByLanPresenter.isLocalOnline()) {
                obtainLogByLanPresenter.isVoluntaryObtainDeviceLog(true);
            } else {
                onLogResult(null, 0);
            }
        } else {
            L.i("DEVICE_LOG", "device log file is exist");
            onLogResult(logFile, 0);
        }
    }

    public final void startLoadingAnimation() {
        // Loaded on each start; the linear interpolator keeps the animation at a constant speed,
        // and a null animation is simply skipped.
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.a);
        LinearInterpolator lin = new LinearInterpolator();
        if (anim != null) {
            anim.setInterpolator(lin);
            loadingImage.startAnimation(anim);
        }
    }

    public final void stopLoadingAnimation() {
        loadingImage.clearAnimation();
    }

    @Override
    public void hideLoading() {
        if (loadingController != null) {
            loadingController.dismiss();
        }
    }

    @Override
    public void showLoading(String content) {
        if (loadingController == null) {
            loadingController = ThingLoadingToastController.create();
        }
        loadingController.setText(content);
        // hideLoading only dismisses the controller and does not clear it, so later calls reuse
        // the same instance with new text.
        loadingController.show(this);
    }

    /**
     * 获取日志文件后的处理
     */
    @Override
    public void onLogResult(File file, int state) {
        logFile = file;
        // Compares against the previous call's logState, because this call's state is stored only
        // at the end. Example: a call with state 1 shows the dialog and stores 1, so a later call
        // with state 3 uploads directly, while state 3 after state 0 opens the dialog again. State
        // 2 always takes this branch, but the upload runs only when a dialog already exists and is
        // not showing.
        if (state == 2 || (state == 3 && this.logState == 1)) {
            if (dialog != null && !dialog.isShowing()) {
                uploadLogPresenter.uploadLog(file, state);
            }
        } else {
            // For state 0 with no file, the ThingFileUtils r and m checks on the deviceId log path
            // decide whether to stop here; this early return also skips the logState update below.
            if (state == 0 && file == null &&
                    (!ThingFileUtils.r(FileManagerUtils.getDeviceLogPath(deviceId)) || ThingFileUtils.m(FileManagerUtils.getDeviceLogPath(deviceId)) <= 0L)) {
                L.i("DEVICE_LOG", "Panel and Device Log is empty");
                showToast(getString(R.string.d));
                return;
            }
            hideLoading();
            // The loading toast is dismissed first, and then the dialog is built on the UI thread.
            runOnUiThread(() -> showConfirmDialog(file));
        }
        this.logState = state;
    }

    public final void showConfirmDialog(final File uri) {
        // The created dialog is kept in the dialog field, which onLogResult checks before
        // uploading directly.
        dialog = FamilyDialogUtils.showConfirmAndCancelDialog(this, "", getString(R.string.h), getString(R.string.f), getString(com.calverex.smart.base.R.string.e2),
                false, new BooleanConfirmAndCancelListener() {
                    @Override
                    public boolean onCancel(Object o) {
                        // The stop order uses the same channel priority as uploadDeviceLog: cloud
                        // plus MQTT, else LAN, else nothing is sent.
                        if (obtainLogByMqttPresenter.isCloudOnline() && FileManagerUtils.isMqttOnline()) {
                            obtainLogByMqttPresenter.putStopReceiveOrder();
                        } else if (obtainLogByLanPresenter.isLocalOnline()) {
                            obtainLogByLanPresenter.putStopReceiveOrder();
                        }
                        return true;
                    }

                    @Override
                    public boolean onConfirm(Object o) {
                        L.i("DEVICE_LOG", "click Confirm");
                        // Reads logState at click time. State 1 only shows the loading toast, and
                        // the upload then happens when onLogResult later arrives with state 3; any
                        // other state uploads the file now with that state.
                        if (logState == 1) {
                            showLoading(getString(R.string.i));
                        } else {
                            uploadLogPresenter.uploadLog(uri, logState);
                        }
                        return true;
                    }
                });
        L.i("DEVICE_LOG", "Dialog is show");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each presenter is released after the base teardown; the null checks cover a destroy that
        // happens before initPresenter has set them.
        if (networkCheckPresenter != null) {
            networkCheckPresenter.onDestroy();
        }
        if (obtainLogByLanPresenter != null) {
            obtainLogByLanPresenter.onDestroy();
        }
        if (obtainLogByMqttPresenter != null) {
            obtainLogByMqttPresenter.onDestroy();
        }
        if (uploadLogPresenter != null) {
            uploadLogPresenter.onDestroy();
        }
    }
}
