/*
 * Routes the "scan" URL to a QR scan screen and hands each scan result to a presenter. route looks
 * up the scan service on first use and builds the action items: a keyboard item only when
 * shouldShowKeyboardItem allows it, then always a torch item. It then starts the scan with a
 * listener, which creates one ScanPresenter on first use. The listener passes the presenter the
 * result plus the gwId and source extras from the same bundle. The context must be an Activity,
 * because it is cast for startScan.
 */
package com.calverex.smart.activator.scan.qrcode;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calverex.sdk.core.PluginManager;
import com.calverex.smart.activator.scan.qrcode.presenter.ScanPresenter;
import com.calverex.smart.android.common.utils.L;
import com.calverex.smart.api.module.ModuleApp;
import com.calverex.smart.api.router.UrlRouter;
import com.calverex.smart.api.service.MicroServiceManager;
import com.calverex.smart.multimedia.qrcode.ScanQRCodeOptions;
import com.calverex.smart.multimedia.qrcode.api.ScanQRCodeService;
import com.calverex.smart.multimedia.qrcode.api.ScanResultListener;
import com.calverex.smart.multimedia.qrcode.api.bean.ScanActionItem;
import com.calverex.smart.sdk.api.IThingMatterDevicePlugin;
import com.calverex.smart.thingmodule_annotation.ThingRouter;

import java.util.ArrayList;
import java.util.List;

/**
 * thing QRCdoe distribution network entry
 *
 */
@ThingRouter
public class ScanApp extends ModuleApp{
    /**
     * Created on the first scan result and reused by this module instance for later ones.
     */
    public ScanPresenter presenter = null;
    /**
     * Looked up from MicroServiceManager on the first scan route and cached after that.
     */
    public ScanQRCodeService scanQRCodeService = null;

    /**
     * 进入二维码扫描路由
     *
     * @param context context, must be an Activity
     * @param urlBuilder urlBuilder
     * @param bundle optional extras:
     * source string
     * gwId string
     * isShowKeyBoardItem boolean
     * @param requestCode requestCode
     */

    @Override
    public void route(Context context, String urlBuilder, Bundle bundle, int requestCode) {
        // Any other route string is ignored, so no scan starts.
        if (!TextUtils.equals(urlBuilder, "scan")) {
            return;
        }
        if (scanQRCodeService == null) {
            scanQRCodeService = (ScanQRCodeService) MicroServiceManager.getInstance().findServiceByName(ScanQRCodeService.class.getName());
        }
        ScanQRCodeOptions scanQRCodeOptions = new ScanQRCodeOptions();
        List<ScanActionItem> actionItems = new ArrayList<>();
        if (shouldShowKeyboardItem(bundle)) {
            // The keyboard item opens manual entry of matter device info and forwards the extras
            // of the Activity it is clicked in, so the callback context must be an Activity.
            actionItems.add(ScanActionItem.Builder.keyboardItem((c, scanActionItem) -> {
                UrlRouter.execute(UrlRouter.makeBuilder(c, "manual_input_matter_device_info", ((Activity) c).getIntent().getExtras()));
                return null;
            }));
        }
        actionItems.add(ScanActionItem.Builder.torchItem());
        scanQRCodeOptions.setActionItems(actionItems);
        // Asks for the scan result to be delivered to the listener passed below.
        scanQRCodeOptions.setResultToListener(true);
        scanQRCodeService.startScan((Activity) context, scanQRCodeOptions, bundle, new ScanResultListener() {
            @Override
            public void onScanResult(@NonNull Activity activity, @Nullable String result) {
                if (presenter == null) {
                    presenter = new ScanPresenter();
                }
                String gwId = null;
                String source = null;
                if (bundle != null) {
                    source = bundle.getString("source");
                    gwId = bundle.getString("gwId");
                }
                if (presenter != null) {
                    presenter.handleScanResult(activity, result, gwId, source);
                }
            }
        });

    }

    public final boolean hasMatterPlugin() {
        // A null plugin service means there is no matter support, so the keyboard item is never
        // offered.
        if (PluginManager.service(IThingMatterDevicePlugin.class) == null) {
            L.w("ScanApp", "dont have MatterPlugin");
            return false;
        }
        return true;
    }

    public final boolean shouldShowKeyboardItem(Bundle bundle) {
        boolean matterKeyboardEnable = true;
        if (!hasMatterPlugin()) {
            return false;
        }
        // With no extras, the item is shown whenever the plugin exists.
        if (bundle == null) {
            return matterKeyboardEnable;
        }
        matterKeyboardEnable = bundle.getBoolean("isShowKeyBoardItem", true);
        // A non-empty source other than "matter" hides the item even when isShowKeyBoardItem is
        // true. For example, source "home" gives false. A missing source falls through to the
        // flag, which defaults to true.
        if (!TextUtils.isEmpty(bundle.getString("source")) && !TextUtils.equals(bundle.getString("source"), "matter")) {
            return false;
        }
        return matterKeyboardEnable;
    }
}
