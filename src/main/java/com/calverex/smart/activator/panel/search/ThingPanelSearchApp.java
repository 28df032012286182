/*
 * Routes module navigation requests, by path string, to one of three activator screens: the
 * sub-device help list, the sub-device search, or the lightning config search. For the two
 * sub-device paths it looks up the gateway by the bundle's gwId and launches nothing when no
 * device is found. A shared gateway is further gated by a pack config flag, which falls back to
 * the boolean resource R.bool.a. The lightning path launches with the gwId alone and does no
 * device lookup.
 */
package com.calverex.smart.activator.panel.search;

import android.content.Context;
import android.os.Bundle;

import com.calverex.smart.activator.core.kit.ThingActivatorDeviceCoreKit;
import com.calverex.smart.activator.core.kit.utils.ThingActivatorLogKt;
import com.calverex.smart.activator.panel.search.lightning.activity.DeviceLightningConfigActivity;
import com.calverex.smart.activator.panel.search.sub.help.SubDeviceConfigHelpListActivity;
import com.calverex.smart.activator.panel.search.sub.search.SubDeviceConfigSearchActivity;
import com.calverex.smart.api.module.ModuleApp;
import com.calverex.smart.sdk.ThingSdk;
import com.calverex.smart.sdk.bean.DeviceBean;
import com.calverex.smart.thingmodule_annotation.ThingRouter;
import com.calverex.smart.thingpackconfig.PackConfig;
import com.calverex.smart.utils.ToastUtil;

@ThingRouter
public class ThingPanelSearchApp extends ModuleApp {
    @Override
    public void route(Context context, String path, Bundle bundle, int requestCode) {
        // A null context returns before the bundle is read, so nothing is launched.
        if (context == null) {
            return;
        }
        String gwId = bundle.getString("gwId");
        // dev is null for an unknown gwId, and then only the lightning case still launches
        // anything.
        DeviceBean dev = ThingActivatorDeviceCoreKit.INSTANCE.getDataInstance().getDev(gwId);
        boolean isSubDeviceAddable = context.getResources().getBoolean(R.bool.a);
        switch (path) {
            // Both path names fall through to the same help-list handling.
            case "device_gw_sub_device_help_list":
            case "presentGatewayCategroy": {
                boolean isAddable = PackConfig.getBoolean("is_shared_gateway_subdevice_addable", isSubDeviceAddable);
                if (dev != null) {
                    // Shared gateways may only add sub-devices when the pack config allows it
                    if (dev.isShare) {
                        // On refusal a toast with string l is shown, and the break leaves the
                        // switch without launching.
                        if (!isAddable) {
                            ToastUtil.showToast(ThingSdk.getApplication(), context.getResources().getString(R.string.l));
                            break;
                        }
                        SubDeviceConfigHelpListActivity.start(context, gwId);
                    } else {
                        // Non-shared gateways open the help list with no config check.
                        SubDeviceConfigHelpListActivity.start(context, gwId);
                    }
                }
                break;
            }
            case "device_only_search_config_gw_sub": {
                boolean isAddable = PackConfig.getBoolean("is_shared_gateway_subdevice_addable", isSubDeviceAddable);
                Object timeoutObj = bundle.get("timeout");
                Object reScanObj = bundle.get("reScan");
                // timeout may be stored as any type because its text is parsed: an Integer 60 or
                // the text "60" both give 60L. Non-numeric text throws NumberFormatException, and
                // a missing value gives 120 seconds.
                long timeoutSecond = timeoutObj != null ? Long.parseLong(timeoutObj.toString()) : 120L;
                // reScan defaults to true when absent; any text other than "true", ignoring case,
                // parses to false.
                boolean isReScan = reScanObj != null ? Boolean.parseBoolean(reScanObj.toString()) : true;
                ThingActivatorLogKt.e("reScan = " + isReScan + " timeout = " + timeoutSecond, "ThingPanelSearchApp");
                if (dev != null) {
                    if (dev.isShare) {
                        if (!isAddable) {
                            ToastUtil.showToast(ThingSdk.getApplication(), context.getResources().getString(R.string.l));
                            break;
                        }
                        // This is the same launch as the non-shared branch; the shared case
                        // differs only in the gate above.
                        SubDeviceConfigSearchActivity.Companion.start(context, gwId, isReScan, timeoutSecond);
                    } else {
                        SubDeviceConfigSearchActivity.Companion.start(context, gwId, isReScan, timeoutSecond);
                    }
                }
                break;
            }
            case "config_lightning_search_config":
                DeviceLightningConfigActivity.start(context, gwId);
                break;
            default:
                break;
        }
    }
}
