// Stand-in for the maker's time utilities (base library).
package com.calverex.smart.base.utils;

import android.text.format.DateFormat;

import com.calverex.stencil.app.GlobalConfig;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class ThingTimeUtils {
    private ThingTimeUtils() {
    }

    public static String formatDate(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    /** Whether the system shows times on a 12-hour clock. */
    public static boolean is12HourFormat() {
        return GlobalConfig.getApplication() != null && !DateFormat.is24HourFormat(GlobalConfig.getApplication());
    }
}
