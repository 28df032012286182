package com.calverex.smart.camera.panelimpl.screen.util;

import android.app.ActivityManager;
import android.content.Context;

import com.calverex.smart.api.MicroContext;

/**
 * How much the phone can take on during a camera call, from its memory and cores.
 */
public final class DeviceUtils {
    private static final long GB = 1024L * 1024L * 1024L;

    public enum DeviceTier {
        HIGH,
        MID,
        LOW
    }

    private DeviceUtils() {
    }

    public static DeviceTier getDeviceTier() {
        long total = memoryInfo().totalMem;
        int cores = Runtime.getRuntime().availableProcessors();
        if (total >= 6 * GB && cores >= 8) {
            return DeviceTier.HIGH;
        }
        if (total >= 3 * GB && cores >= 4) {
            return DeviceTier.MID;
        }
        return DeviceTier.LOW;
    }

    /** False when the system reports low memory or less than 300 MB is free. */
    public static boolean isMemorySufficient() {
        ActivityManager.MemoryInfo info = memoryInfo();
        return !info.lowMemory && info.availMem >= 300L * 1024L * 1024L;
    }

    public static boolean isHandDetectSupported() {
        return getDeviceTier() != DeviceTier.LOW;
    }

    public static boolean isGestureSupported() {
        return isHandDetectSupported() && isMemorySufficient();
    }

    private static ActivityManager.MemoryInfo memoryInfo() {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ActivityManager manager = (ActivityManager) MicroContext.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        if (manager != null) {
            manager.getMemoryInfo(info);
        }
        return info;
    }
}
