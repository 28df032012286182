package com.calverex.smart.sharedevice.utils;

import android.text.TextUtils;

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
}
