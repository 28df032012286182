/*
 * Runs an upgrade check for a mesh device by creating an OTA instance for devId, fetching upgrade
 * info once and releasing that instance in either callback. The computed status picks the path:
 * updating or waiting states go to checkResult or, without one, to the firmware-update route.
 * READY goes to checkResult or, for an online device, to an info dialog whose success opens the
 * plain or mesh firmware-update route. Any other status reports NO_NEW_VERSION to checkResult when
 * FirmwareUtils.n holds, and no state is kept between calls.
 */
package com.calverex.smart.panel.newota.check;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.calverex.sdk.core.PluginManager;
import com.calverex.smart.android.device.bean.UpgradeInfoBean;
import com.calverex.smart.api.router.UrlBuilder;
import com.calverex.smart.api.router.UrlRouter;
import com.calverex.smart.interior.api.IThingDevicePlugin;
import com.calverex.smart.panel.firmware.utils.FirmwareUtils;
import com.calverex.smart.panel.newota.manager.OTABaseCheckManager;
import com.calverex.smart.panel.newota.utils.OTACheckUtils;
import com.calverex.smart.panel.newota.utils.StatUtil;
import com.calverex.smart.panel.ota.api.IOTACheckResult;
import com.calverex.smart.panel.ota.enums.OTACheckStatusEnum;
import com.calverex.smart.sdk.api.IGetOtaInfoCallback;
import com.calverex.smart.sdk.api.IThingOta;
import com.calverex.smart.sdk.api.IThingOtaPlugin;
import com.calverex.smart.sdk.bean.DeviceBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MeshOtaChecker implements IOtaChecker {

    private static final String logTag = "MeshOtaChecker";

    private DeviceBean queryCachedDevice(String devId) {
        // Reads the device from the device plugin's list cache, returning null when that plugin
        // service is missing.
        IThingDevicePlugin iThingDevicePlugin = (IThingDevicePlugin) PluginManager.service(IThingDevicePlugin.class);
        if (iThingDevicePlugin == null) {
            return null;
        }

        return iThingDevicePlugin.getDevListCacheManager().getDev(devId);
    }

    /**
     * 判断 Context 是否有效
     */
    private boolean isActivityValid(Context context) {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return !activity.isFinishing() && !activity.isDestroyed();
        }
        return false;
    }

    @Override
    public void checkUpgrade(Context context, String devId, IOTACheckResult checkResult, boolean autoUpgrade) {
        DeviceBean deviceBean = queryCachedDevice(devId);
        IThingOta ota = getOtaInstance(devId);

        // Missing device, OTA instance or live Activity ends the check silently, without calling
        // checkResult.
        if (deviceBean == null || ota == null) return;
        if (!isActivityValid(context)) return;

        ota.getOtaInfo(new IGetOtaInfoCallback() {
            @Override
            public void onSuccess(List<UpgradeInfoBean> list) {
                // The OTA instance is released as soon as info arrives, before the list is
                // processed; onFailure releases it after reporting.
                ota.onDestroy();
                OTACheckStatusEnum otaStatus = OTACheckUtils.b(list);

                // Sig-mesh support is taken from the bean read before the request and later
                // combined with a fresh cache read.
                boolean support = deviceBean.isSigMesh();
                if (otaStatus == OTACheckStatusEnum.UPDATING ||
                        otaStatus == OTACheckStatusEnum.WAIT_FOR_WAKING) {
                    // Both UPDATING and WAIT_FOR_WAKING are reported to checkResult as UPDATING.
                    if (checkResult != null) {
                        //有外部callback则回调
                        checkResult.a(list, OTACheckStatusEnum.UPDATING);
                    } else {
                        //无外部callback则跳转普通wifi升级界面
                        if (checkUpgradeAllowed(list) && !checkFirmwareUpgrade(list) || !deviceBean.isSigMeshWifi()) return;
                        // Reached only if the preceding check did not return; && binds tighter
                        // than ||, so it returns when upgrades are allowed with no firmware entry,
                        // or when the device is not sig-mesh-wifi. E.g. a sig-mesh-wifi device
                        // with a firmware entry reaches this route.
                        routeToFirmwareUpdate(context, devId);
                    }
                } else if (otaStatus == OTACheckStatusEnum.READY) {
                    // READY acts only when FirmwareUtils.i or f holds; without checkResult, an
                    // offline device gets no dialog.
                    if (FirmwareUtils.i(list) || FirmwareUtils.f(list)) {
                        if (checkResult != null) {
                            //有外部callback则回调
                            checkResult.a(list, otaStatus);
                        } else {
                            if (deviceBean.getIsOnline()) {
                                //无外部callback显示dialog
                                OTABaseCheckManager.showUpgradeInfoDialog(context, devId, list, new OTABaseCheckManager.ICheckResult() {
                                    @Override
                                    public void onError(String errorCode, String errorMessage) {

                                    }

                                    @Override
                                    public void onSuccess(List<UpgradeInfoBean> infoList, OTABaseCheckManager.CheckStatusEnum checkStatus) {
                                        // The device is re-read from cache after the dialog
                                        // succeeds, so routing uses the current mesh-wifi flag and
                                        // mesh id.
                                        DeviceBean cacheBean = queryCachedDevice(devId);
                                        Map<String, String> map = new HashMap<>();
                                        map.put("devId", devId);
                                        if (cacheBean != null){
                                            map.put("pid", cacheBean.getProductId());
                                            map.put("category", cacheBean.getCategory());
                                            map.put("category_code", cacheBean.getCategoryCode());
                                        }
                                        // The stat is recorded even with no cached device, then
                                        // carrying devId alone, before the null check returns.
                                        StatUtil.a.a("thing_3it8wx7ufta65sqghi6mvp5epae59mvv", map);
                                        if (cacheBean == null) return;
                                        // The plain route needs both the fresh sig-mesh-wifi flag
                                        // and the earlier isSigMesh flag; otherwise the mesh route
                                        // carries the meshId.
                                        if (cacheBean.isSigMeshWifi() && support) {
                                            routeToFirmwareUpdate(context, devId);
                                        } else {
                                            routeToMeshFirmwareUpdate(context, devId, cacheBean.getMeshId());
                                        }
                                    }
                                });
                            }
                        }
                    }
                } else {
                    // Other statuses reach checkResult only when FirmwareUtils.n holds; otherwise
                    // no callback runs.
                    if (FirmwareUtils.n(list)) {
                        //最新版本
                        if (checkResult != null) {
                            checkResult.a(list, OTACheckStatusEnum.NO_NEW_VERSION);
                        }
                    }
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
                if (checkResult != null) {
                    checkResult.onError(errorCode, errorMessage);
                }
                ota.onDestroy();
            }
        });
    }

    @Override
    public void onDestroy() {

    }

    //region OTA相关
    private IThingOta getOtaInstance(String devId) {
        // Returns null if either plugin service is missing; otherwise each call yields a new OTA
        // instance, which checkUpgrade releases with onDestroy.
        IThingDevicePlugin iThingDevicePlugin = (IThingDevicePlugin) PluginManager.service(IThingDevicePlugin.class);
        if (iThingDevicePlugin == null) return null;
        IThingOtaPlugin iThingOtaPlugin = (IThingOtaPlugin) PluginManager.service(IThingOtaPlugin.class);
        if (iThingOtaPlugin == null) return null;
        IThingOta ota = iThingOtaPlugin.newOTAInstance(devId);
        return ota;
    }

    private boolean checkUpgradeAllowed(List<UpgradeInfoBean> list) {
        // False when any entry with upgradeStatus 2 has controlType 0; other statuses are ignored
        // and an empty list gives true. E.g. status 2 with control 1 plus status 1 with control 0
        // gives true.
        boolean result = true;
        for (UpgradeInfoBean upgradeInfoBean : list) {
            if (upgradeInfoBean.getUpgradeStatus() == 2) {
                if (upgradeInfoBean.getControlType() == 0) {
                    result = false;
                }
            }
        }

        return result;
    }

    private boolean checkFirmwareUpgrade(List<UpgradeInfoBean> list) {
        // True as soon as any entry passes FirmwareUtils.g; an empty list gives false.
        for (UpgradeInfoBean upgradeInfoBean : list) {
            if (FirmwareUtils.g(upgradeInfoBean)) {
                return true;
            }
        }

        return false;
    }

    private void routeToMeshFirmwareUpdate(Context context, String devId, String meshId) {
        // Uses the same "update_firmware" route as routeToFirmwareUpdate with meshId added to the
        // extras; isNight is false on both routes.
        Bundle bundle = new Bundle();
        bundle.putString("devId", devId);
        bundle.putBoolean("isNight", false);
        bundle.putString("meshId", meshId);
        UrlBuilder urlBuilder = new UrlBuilder(context, "update_firmware");
        urlBuilder.putExtras(bundle);
        UrlRouter.execute(urlBuilder);
    }

    private void routeToFirmwareUpdate(Context context, String devId) {
        Bundle bundle = new Bundle();
        bundle.putString("devId", devId);
        bundle.putBoolean("isNight", false);
        UrlBuilder urlBuilder = new UrlBuilder(context, "update_firmware");
        urlBuilder.putExtras(bundle);
        UrlRouter.execute(urlBuilder);
    }
    //endregion
}
