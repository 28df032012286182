// Stands in for the maker's app storage helper: values kept in app preferences.
package com.calverex.smart.android.base.database;

import android.content.Context;
import android.content.SharedPreferences;
import com.calverex.smart.android.network.ThingSmartNetWork;

public final class StorageHelper {
    private StorageHelper() {
    }

    private static SharedPreferences prefs() {
        return ThingSmartNetWork.appContext().getSharedPreferences("storage_helper", Context.MODE_PRIVATE);
    }

    public static boolean getBooleanValue(String key) {
        return getBooleanValue(key, false);
    }

    public static boolean getBooleanValue(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public static void setBooleanValue(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public static int getIntValue(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }

    public static void setStringValue(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }
}
