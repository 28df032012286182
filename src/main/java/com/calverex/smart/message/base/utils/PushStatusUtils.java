/*
 * Caches an int status in preferences under KEY. A read falls back to -1, so hasCachedStatus is
 * true once any other value is saved, and saving -1 reads as not cached.
 */
package com.calverex.smart.message.base.utils;

import com.calverex.smart.android.base.utils.PreferencesUtil;

public class PushStatusUtils {
    public static final String KEY = "setting_push_status";

    public static boolean hasCachedStatus() {
        return PreferencesUtil.getInt(KEY, -1) != -1;
    }

    public static void saveStatus(int status) {
        PreferencesUtil.set(KEY, status);
    }
}
