/*
 * Runs a gateway-driven device search screen: it starts a ripple animation, asks
 * DeviceLightningConfigPresenter to search under the gateway id taken from the launching intent,
 * and receives callbacks through ILightningConfig.View. Each found device is inflated as a small
 * icon-and-name view placed at the rectangle the presenter supplies, and the first find swaps the
 * start text for the confirm button. Confirm stops scanning and asks the presenter to start
 * configuration. A timeout stops the search and shows a popup. Finished results reach the device
 * list either from the presenter's scanDeviceList or from a result for request code 2050.
 */
package com.calverex.smart.activator.panel.search.lightning.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calverex.smart.activator.panel.search.R;
import com.calverex.smart.activator.panel.search.lightning.presenter.DeviceLightningConfigPresenter;
import com.calverex.smart.activator.panel.search.lightning.view.ILightningConfig;
import com.calverex.smart.activator.ui.kit.analysis.ThingActivatorEventPointsUploadKit;
import com.calverex.smart.activator.ui.kit.base.ConfigBaseActivity;
import com.calverex.smart.activator.ui.kit.bean.DeviceScanConfigBean;
import com.calverex.smart.activator.ui.kit.route.RouterOperator;
import com.calverex.smart.activator.ui.kit.viewutil.RippleView;
import com.calverex.smart.activator.ui.kit.viewutil.TimeoutPopupWindow;
import com.calverex.smart.common.ktx.imageviewktx.ImageExtKt;
import com.calverex.smart.theme.ThingTheme;
import com.calverex.smart.utils.CommonUtil;
import com.calverex.stencil.utils.ActivityUtils;

import java.util.ArrayList;

public class DeviceLightningConfigActivity extends ConfigBaseActivity implements ILightningConfig.View, TimeoutPopupWindow.OnClickTimeoutListener {
    public Button btnConfirm;
    public TextView countText;
    public RelativeLayout deviceContainer;
    /**
     * Read from the gateway_id extra in initData; search requests skip the presenter while this is
     * null or empty.
     */
    public String gatewayId;
    public ImageView leftIcon;
    /**
     * Created in initPresenter; most uses here check it for null first.
     */
    public DeviceLightningConfigPresenter presenter;
    public RippleView rippleView;
    public TextView tvStart;

    /**
     * Opens the post-config device list only when at least one id is present; an empty list leaves
     * the screen as it is.
     */
    public final void openDeviceList(ArrayList<String> deviceList) {
        if (!deviceList.isEmpty()) {
            RouterOperator.INSTANCE.gotoDeviceListAfterConfig(this, deviceList, false, null);
        }
    }

    /**
     * The animation starts unconditionally, but the search is requested only with a non-empty
     * gateway id and an existing presenter. rippleView must already have been set by initView.
     */
    public final void startScanning() {
        this.rippleView.startRippleAnimation();
        if (!TextUtils.isEmpty(this.gatewayId)) {
            if (this.presenter != null) {
                this.presenter.startSearch(this.gatewayId);
            }
        }
    }

    /**
     * Stops both the animation and the presenter's search; it is used before configuration starts
     * and on back press.
     */
    public final void stopScanning() {
        this.rippleView.stopRippleAnimation();
        if (this.presenter != null) {
            this.presenter.stopSearch();
        }
    }

    /**
     * context must be an Activity, because it is cast for ActivityUtils.startActivity. The entry
     * source is set to panel before the launch, and the gateway id travels as the gateway_id
     * extra.
     */
    public static void start(Context context, String gwId) {
        ThingActivatorEventPointsUploadKit.getInstance().setEntrySource("panel");
        Intent intent = new Intent(context, DeviceLightningConfigActivity.class);
        intent.putExtra("gateway_id", gwId);
        ActivityUtils.startActivity((Activity) context, intent, 3, false);
    }

    @Override
    public void showTimeoutPopup() {
        // The search is stopped before the popup appears, and the popup is skipped once the
        // activity is finishing.
        if (this.presenter != null) {
            this.presenter.stopSearch();
        }
        if (!isFinishing()) {
            TimeoutPopupWindow.show(this, getString(R.string.i), this);
        }
    }

    @Override
    public void onDeviceListReady() {
        // Reads scanDeviceList directly from the presenter, which must exist when this callback
        // arrives.
        openDeviceList(this.presenter.scanDeviceList);
    }

    @Override
    @SuppressLint("StringFormatInvalid")
    public void showFoundDevice(DeviceScanConfigBean deviceScanConfigBean, final Rect rect, int count) {
        // Devices without a config id or without a placement rectangle are dropped without any
        // feedback.
        if (deviceScanConfigBean == null || TextUtils.isEmpty(deviceScanConfigBean.getDeviceConfigId()) || rect == null) {
            return;
        }
        // -2 is WRAP_CONTENT for both width and height.
        ViewGroup.MarginLayoutParams layoutParams = new FrameLayout.LayoutParams(-2, -2);
        View childView = View.inflate(this, R.layout.h, null);
        ImageView imageView = (ImageView) childView.findViewById(R.id.e);
        TextView textView = (TextView) childView.findViewById(R.id.x);
        ImageExtKt.loadImage(imageView, deviceScanConfigBean.getDeviceConfigIcon(), R.drawable.d);
        if (!TextUtils.isEmpty(deviceScanConfigBean.getDeviceConfigName())) {
            textView.setText(deviceScanConfigBean.getDeviceConfigName());
        } else {
            textView.setText(R.string.b);
        }
        // The rect sets where the view goes. For example, rect left 40 and top 100 give a left
        // margin of 50 and a top margin of 100, plus a fixed right margin of 10 and no bottom
        // margin.
        layoutParams.setMargins(rect.left + 10, rect.top, 10, 0);
        this.deviceContainer.addView(childView, layoutParams);
        // Once a device shows up, confirm replaces the start text.
        this.btnConfirm.setVisibility(View.VISIBLE);
        this.tvStart.setVisibility(View.GONE);
        // If the format string cannot take the count, the exception is swallowed and the count
        // text keeps its previous value.
        try {
            this.countText.setText(String.format(getString(R.string.n), Integer.valueOf(count)));
        } catch (Exception e) {
        }
    }

    @Override
    public void restartScan() {
        // Re-requests the search under the same guards as startScanning, but leaves the ripple
        // animation as it is.
        if (!TextUtils.isEmpty(this.gatewayId)) {
            if (this.presenter != null) {
                this.presenter.startSearch(this.gatewayId);
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.a;
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            this.gatewayId = intent.getStringExtra("gateway_id");
        }
        // Scanning begins as soon as the gateway id is read. A missing intent leaves gatewayId
        // null, so only the animation starts.
        startScanning();
    }

    @Override
    public void initPresenter() {
        this.presenter = new DeviceLightningConfigPresenter(this, this);
    }

    @Override
    public void initSystemBarColor() {
        ThingTheme thingTheme = ThingTheme.INSTANCE;
        CommonUtil.setSystemBarColor(this, thingTheme.getB1(), true, thingTheme.isLightColor(thingTheme.getB1()));
    }

    @Override
    public void initTitleBar() {
        initToolbar();
        setTitle(R.string.d);
    }

    @Override
    public void initView() {
        this.tvStart = (TextView) findViewById(R.id.u);
        this.btnConfirm = (Button) findViewById(R.id.b);
        this.deviceContainer = (RelativeLayout) findViewById(R.id.p);
        this.countText = (TextView) findViewById(R.id.t);
        this.rippleView = (RippleView) findViewById(R.id.n);
        // The start text passes its click to the presenter rather than starting a search directly.
        this.tvStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (DeviceLightningConfigActivity.this.presenter != null) {
                    DeviceLightningConfigActivity.this.presenter.handleStartClick();
                }
            }
        });
        this.btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The search and animation stop first, then the presenter is asked to start
                // configuration.
                DeviceLightningConfigActivity.this.stopScanning();
                DeviceLightningConfigActivity.this.startConfigFlow();
            }
        });
        // The left toolbar icon acts as the back key, which also stops scanning and exits config.
        this.leftIcon = setDisplayLeftFirstIcon(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeviceLightningConfigActivity.this.onBackPressed();
            }
        });
        hideTitleBarLine();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 2050 is handled. A missing result intent, a false or absent
        // config_status, or a missing scan_device_list leaves the screen unchanged.
        if (requestCode == 2050) {
            if (data == null) {
                return;
            }
            if (data.getBooleanExtra("config_status", false)) {
                ArrayList<String> dataExtra = data.getStringArrayListExtra("scan_device_list");
                if (dataExtra == null) {
                    return;
                }
                openDeviceList(dataExtra);
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        stopScanning();
        this.presenter.exitConfig();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A null presenter is skipped; otherwise it is released after the superclass teardown.
        if (this.presenter != null) {
            this.presenter.onDestroy();
        }
    }

    private void startConfigFlow() {
        this.presenter.startConfig();
    }
}
