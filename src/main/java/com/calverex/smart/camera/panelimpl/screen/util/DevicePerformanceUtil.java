package com.calverex.smart.camera.panelimpl.screen.util;

import android.app.ActivityManager;
import android.content.Context;

import com.calverex.smart.camera.utils.AppUtils;

/** Whether this device is too weak for the camera's picture enhancement: a low-RAM device. */
public final class DevicePerformanceUtil {

    private DevicePerformanceUtil() {
    }

    public static boolean isLowPerformanceDevice() {
        ActivityManager manager = (ActivityManager) AppUtils.getAppContext().getSystemService(Context.ACTIVITY_SERVICE);
        return manager != null && manager.isLowRamDevice();
    }
}
