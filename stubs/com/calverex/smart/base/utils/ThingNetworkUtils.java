// Stand-in for the maker's network utilities (base library): asks the system's connectivity service.
package com.calverex.smart.base.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import com.calverex.stencil.app.GlobalConfig;

public final class ThingNetworkUtils {
    private ThingNetworkUtils() {
    }

    private static NetworkCapabilities capabilities() {
        Context context = GlobalConfig.getApplication();
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null || cm.getActiveNetwork() == null) {
            return null;
        }
        return cm.getNetworkCapabilities(cm.getActiveNetwork());
    }

    public static boolean isNetworkAvailable() {
        NetworkCapabilities caps = capabilities();
        return caps != null && caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
    }

    public static boolean isWifiConnected() {
        NetworkCapabilities caps = capabilities();
        return caps != null && caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
    }
}
