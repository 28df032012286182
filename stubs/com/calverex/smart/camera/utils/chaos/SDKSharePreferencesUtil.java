// Stand-in for the maker's camera utility: one device's saved settings, in the app's shared preferences.
package com.calverex.smart.camera.utils.chaos;

import android.content.Context;
import android.content.SharedPreferences;

public class SDKSharePreferencesUtil {

    private final SharedPreferences preferences;

    public SDKSharePreferencesUtil(Context context, String devId) {
        preferences = context.getApplicationContext().getSharedPreferences("camera_sdk_" + devId, Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }
}
