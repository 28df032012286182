// Stand-in for the maker's network SDK: the app's network configuration (no region config is
// downloaded here, so it holds no support URL).
package com.calverex.smart.android.network;

import android.app.ActivityThread;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import okhttp3.OkHttpClient;

public final class ThingSmartNetWork {
    public static Context mAppContext;
    private static OkHttpClient okHttpClient;

    private ThingSmartNetWork() {
    }

    public static String getSupportUrl() {
        return null;
    }

    /** The client every SDK request goes through. */
    public static synchronized OkHttpClient getOkHttpClient() {
        if (okHttpClient == null) {
            okHttpClient = new OkHttpClient();
        }
        return okHttpClient;
    }

    /** Cancels every request queued or running on the client. */
    public static synchronized void cancelAllNetwork() {
        if (okHttpClient != null) {
            okHttpClient.dispatcher().cancelAll();
        }
    }

    public static synchronized void setOkHttpClient(OkHttpClient client) {
        okHttpClient = client;
    }

    /** The app's channel id from the manifest's THING_SMART_TTID meta-data, or "". */
    public static String getTtid() {
        Context context = appContext();
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            return meta == null ? "" : meta.getString("THING_SMART_TTID", "");
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** mAppContext when the SDK was initialised with one, else the running application. */
    public static Context appContext() {
        return mAppContext != null ? mAppContext : ActivityThread.currentApplication();
    }
}
