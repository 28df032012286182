// Stand-in for the maker's camera SDK: constants read from a camera's device data.
package com.calverex.smart.camera.ipccamerasdk.utils;

import com.calverex.smart.sdk.bean.DeviceBean;

import java.util.Map;

public final class CameraConstant {

    private CameraConstant() {
    }

    /** The streaming SDK the camera uses, from its "sdk_provider" meta value; 0 when it names none. */
    public static int getSdkProvider(DeviceBean deviceBean) {
        Map<String, Object> skills = deviceBean == null ? null : deviceBean.getMeta();
        Object provider = skills == null ? null : skills.get("sdk_provider");
        if (provider instanceof Number) {
            return ((Number) provider).intValue();
        }
        try {
            return provider == null ? 0 : Integer.parseInt(provider.toString());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
