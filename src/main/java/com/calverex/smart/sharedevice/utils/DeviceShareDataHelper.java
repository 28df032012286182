package com.calverex.smart.sharedevice.utils;

import android.os.Bundle;
import android.text.TextUtils;

import com.calverex.smart.api.router.UrlRouter;
import com.calverex.smart.api.service.MicroServiceManager;
import com.calverex.smart.commonbiz.api.family.AbsFamilyService;
import com.calverex.smart.home.sdk.ThingHomeSdk;
import com.calverex.smart.sdk.bean.DeviceBean;

public final class DeviceShareDataHelper {
    private DeviceShareDataHelper() {
    }

    /** The device of the home data, or null for an empty or unknown id. */
    public static DeviceBean getDeviceBean(String devId) {
        if (TextUtils.isEmpty(devId)) {
            return null;
        }
        return ThingHomeSdk.getDataInstance().getDeviceBean(devId);
    }

    /** The current home's id, or 0 without a family service. */
    public static long getCurrentHomeId() {
        AbsFamilyService familyService = (AbsFamilyService) MicroServiceManager.getInstance()
                .findServiceByName(AbsFamilyService.class.getName());
        return familyService == null ? 0L : familyService.getCurrentHomeId();
    }

    /** Tells the started module apps that the shares of a device changed. */
    public static void notifyShareChanged(String devId, boolean removed, boolean received) {
        Bundle data = new Bundle();
        data.putString("devId", devId);
        data.putBoolean("removed", removed);
        data.putBoolean("received", received);
        UrlRouter.sendEvent("device_share_changed", data);
    }
}
