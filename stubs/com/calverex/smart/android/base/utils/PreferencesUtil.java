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

    /** The stored value, or "" when none is stored. */
    public static String getString(String key) {
        return prefs().getString(key, "");
    }

    public static void set(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public static boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public static void set(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public static int getInt(String key) {
        return getInt(key, 0);
    }

    public static int getInt(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }

    public static void set(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public static void remove(String key) {
        prefs().edit().remove(key).apply();
    }

    public static long getLong(String key) {
        return prefs().getLong(key, 0L);
    }

    public static void set(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }
}
