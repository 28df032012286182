// Stand-in for the maker's encrypted global storage: kept in private shared preferences, unencrypted.
package com.calverex.smart.android.sec.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.calverex.smart.android.network.ThingSmartNetWork;

public final class ThingSecurityPreferenceGlobalUtil {
    private ThingSecurityPreferenceGlobalUtil() {
    }

    private static SharedPreferences prefs() {
        return ThingSmartNetWork.appContext().getSharedPreferences("thing_security_global", Context.MODE_PRIVATE);
    }

    public static String getString(String key) {
        return prefs().getString(key, null);
    }

    public static void set(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public static boolean getBoolean(String key) {
        return prefs().getBoolean(key, false);
    }

    public static void set(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public static int getInt(String key) {
        return prefs().getInt(key, 0);
    }

    public static void set(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public static void remove(String key) {
        prefs().edit().remove(key).apply();
    }
}
