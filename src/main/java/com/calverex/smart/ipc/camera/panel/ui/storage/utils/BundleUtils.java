/*
 * Static helpers that read an int or boolean extra, accepting a typed value or text and falling
 * back to the default when the bundle or key is missing or the value can't be read.
 */
package com.calverex.smart.ipc.camera.panel.ui.storage.utils;

import android.os.Bundle;

/**
 * Reads a page's extras whether they were put as numbers or as text.
 */
public final class BundleUtils {

    private BundleUtils() {
    }

    public static int getInt(Bundle bundle, String key, int defaultValue) {
        if (bundle == null || !bundle.containsKey(key)) {
            return defaultValue;
        }
        Object value = bundle.get(key);
        if (value instanceof Number) {
            // Any Number type is cut to an int, so a Long 7 gives 7 and a Double 2.9 gives 2.
            return ((Number) value).intValue();
        }
        try {
            // Text such as "42" parses to 42; "abc", or a null value read as "null", falls back to
            // the default.
            return Integer.parseInt(String.valueOf(value));
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static boolean getBoolean(Bundle bundle, String key, boolean defaultValue) {
        if (bundle == null || !bundle.containsKey(key)) {
            return defaultValue;
        }
        Object value = bundle.get(key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        // Only text equal to "true", ignoring case, gives true; "yes" or "1" give false, not the
        // default.
        return value == null ? defaultValue : Boolean.parseBoolean(String.valueOf(value));
    }
}
