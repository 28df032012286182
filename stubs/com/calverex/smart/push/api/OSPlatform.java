// Stand-in for the maker's push SDK platform probe: the phone maker's push platform, read from the device's manufacturer.
package com.calverex.smart.push.api;

import android.os.Build;

import java.util.Locale;

public final class OSPlatform {
    private OSPlatform() {
    }

    public static String getPlatform() {
        return Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase(Locale.ROOT);
    }
}
