// Stand-in for the maker's logger utility: writes to the Android log.
package com.calverex.utilscore.logger;

import android.util.Log;

public final class ThingLogUtil {
    private ThingLogUtil() {
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
