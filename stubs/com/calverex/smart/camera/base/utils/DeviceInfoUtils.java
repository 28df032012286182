// Stand-in for the maker's camera base library: device facts read from the home data cache. An
// AP direct device is one whose meta carries "apDirect" = true.
package com.calverex.smart.camera.base.utils;

import android.text.TextUtils;

import com.calverex.smart.home.sdk.ThingHomeSdk;
import com.calverex.smart.sdk.bean.DeviceBean;

import java.util.Map;

public final class DeviceInfoUtils {

    private DeviceInfoUtils() {
    }

    public interface GetDeviceBeanCallback {
        void success(DeviceBean deviceBean);

        default void failed(String errorMsg, String errorCode) {
        }
    }

    public static DeviceBean getDeviceBean(String devId) {
        return devId == null ? null : ThingHomeSdk.getDataInstance().getDeviceBean(devId);
    }

    public static void getDeviceBean(String devId, GetDeviceBeanCallback callback) {
        DeviceBean bean = getDeviceBean(devId);
        if (bean != null) {
            callback.success(bean);
        } else {
            callback.failed("device not found: " + devId, "-1");
        }
    }

    public static boolean isApDirectDev(String devId) {
        DeviceBean bean = getDeviceBean(devId);
        Map<String, Object> meta = bean == null ? null : bean.getMeta();
        return meta != null && Boolean.TRUE.equals(meta.get("apDirect"));
    }

    public static boolean isSubDevice(DeviceBean bean) {
        return bean != null && !TextUtils.isEmpty(bean.getParentId())
                && !TextUtils.equals(bean.getParentId(), bean.getDevId());
    }
}
