package com.calverex.smart.statsdk.utils;

import android.os.Environment;
import android.os.StatFs;

public final class PhoneUtils {
    private PhoneUtils() {
    }

    /** The share of the app's heap in use, in percent. */
    public static String getMemoryUsage() {
        Runtime runtime = Runtime.getRuntime();
        long used = runtime.totalMemory() - runtime.freeMemory();
        return String.valueOf(used * 100 / runtime.maxMemory());
    }

    /** Free and total bytes of the data partition, as "free/total". */
    public static String getDiskInfo() {
        try {
            StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
            return stat.getAvailableBytes() + "/" + stat.getTotalBytes();
        } catch (IllegalArgumentException e) {
            return "";
        }
    }
}
