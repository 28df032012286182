/*
 * Sorts the phone into a tier, and decides whether hand detection and gestures may run, from total
 * memory, free memory and the number of processors.
 */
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
        MID
    }

    private DeviceUtils() {
    }

    public static DeviceTier getDeviceTier() {
        long total = memoryInfo().totalMem;
        int cores = Runtime.getRuntime().availableProcessors();
        // Both conditions are needed: 8 GB with 6 cores is MID, and so is 4 GB with 8 cores.
        if (total >= 6 * GB && cores >= 8) {
            return DeviceTier.HIGH;
        }
        return DeviceTier.MID;
    }

    /** False when the system reports low memory or less than 300 MB is free. */
    public static boolean isMemorySufficient() {
        ActivityManager.MemoryInfo info = memoryInfo();
        return !info.lowMemory && info.availMem >= 300L * 1024L * 1024L;
    }

    public static boolean isHandDetectSupported() {
        return memoryInfo().totalMem >= 3 * GB && Runtime.getRuntime().availableProcessors() >= 4;
    }

    public static boolean isGestureSupported() {
        // Adds a free-memory check to the fixed hardware check, so the answer can change while the
        // app runs.
        return isHandDetectSupported() && isMemorySufficient();
    }

    private static ActivityManager.MemoryInfo memoryInfo() {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ActivityManager manager = (ActivityManager) MicroContext.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        // Without the service, the info is returned unfilled.
        if (manager != null) {
            manager.getMemoryInfo(info);
        }
        return info;
    }
}
