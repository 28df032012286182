// Stands in for the maker's global key-value store (MMKV): values kept in app-wide preferences.
package com.calverex.smart.android.base.mmkv.util;

import android.content.Context;
import android.content.SharedPreferences;
import com.calverex.smart.android.network.ThingSmartNetWork;

public final class GlobalMMKVManager {
    private static final GlobalMMKVManager INSTANCE = new GlobalMMKVManager();

    private GlobalMMKVManager() {
    }

    public static GlobalMMKVManager getMMKVManager() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        return ThingSmartNetWork.appContext().getSharedPreferences("global_mmkv", Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public void remove(String key) {
        prefs().edit().remove(key).apply();
    }
}
