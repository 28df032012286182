// Stands in for the maker's per-user secure storage util: values kept in preferences of their own
// for each signed-in user (a shared file while nobody is signed in).
package com.calverex.smart.android.sec.storage;

import android.content.Context;
import android.content.SharedPreferences;
import com.calverex.smart.android.network.ThingSmartNetWork;
import com.calverex.smart.android.user.bean.User;
import com.calverex.smart.home.sdk.ThingHomeSdk;
import com.calverex.sdk.user.model.IUser;

public final class ThingSecurityUserSharePreferenceUtil {
    private ThingSecurityUserSharePreferenceUtil() {
    }

    private static SharedPreferences prefs() {
        User user = ((IUser) ThingHomeSdk.getUserInstance()).getUser();
        String uid = user == null || user.getUid() == null ? "anonymous" : user.getUid();
        return ThingSmartNetWork.appContext().getSharedPreferences("thing_user_" + uid, Context.MODE_PRIVATE);
    }

    public static void set(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public static void set(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public static void set(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public static void set(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    public static String getString(String key) {
        return getString(key, null);
    }

    public static String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public static boolean getBoolean(String key) {
        return prefs().getBoolean(key, false);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public static int getInt(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }

    public static void remove(String key) {
        prefs().edit().remove(key).apply();
    }
}
