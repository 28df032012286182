/*
 * Thin wrapper over android.util.Log that writes every message under a single tag.
 */
package com.calverex.sensor.rangefinder.util;

import android.util.Log;

public final class LogUtil {
    private static final String TAG = "Rangefinder";

    private LogUtil() {
    }

    public static void debug(String message) {
        Log.d(TAG, message);
    }

    public static void info(String message) {
        Log.i(TAG, message);
    }

    public static void error(String message) {
        Log.e(TAG, message);
    }
}
