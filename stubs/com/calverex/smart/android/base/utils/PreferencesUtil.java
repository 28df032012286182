// Stand-in for the maker's preference util: the app's shared preferences.
package com.calverex.smart.android.base.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.calverex.smart.android.network.ThingSmartNetWork;

public final class PreferencesUtil {
    private PreferencesUtil() {
    }

    private static SharedPreferences prefs() {
        return ThingSmartNetWork.appContext().getSharedPreferences("thing_preferences", Context.MODE_PRIVATE);
    }

    public static String getString(String key) {
        return prefs().getString(key, null);
    }

    public static void set(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }
}
