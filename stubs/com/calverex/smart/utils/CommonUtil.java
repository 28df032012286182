// Stand-in for the maker's common utilities (base utils library): system bar colours, phone numbers, repeat days.
package com.calverex.smart.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;

import java.text.DateFormatSymbols;
import java.util.Locale;

public final class CommonUtil {
    private CommonUtil() {
    }

    /** Colours the status and navigation bars; lightBar: dark icons on a light bar. */
    public static void setSystemBarColor(Activity activity, int color, boolean navigationToo, boolean lightBar) {
        if (activity == null || activity.getWindow() == null) {
            return;
        }
        Window window = activity.getWindow();
        window.setStatusBarColor(color);
        if (navigationToo) {
            window.setNavigationBarColor(color);
        }
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (lightBar) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            if (navigationToo && Build.VERSION.SDK_INT >= 26) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
            }
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            if (Build.VERSION.SDK_INT >= 26) {
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
            }
        }
        decor.setSystemUiVisibility(flags);
    }

    public static void setStatusBarColor(Activity activity, int color) {
        setSystemBarColor(activity, color, false, isLight(color));
    }

    /** Colours the bars with the theme's background colour of the activity. */
    public static void initSystemBarColor(Activity activity) {
        android.util.TypedValue value = new android.util.TypedValue();
        if (activity != null && activity.getTheme().resolveAttribute(android.R.attr.colorBackground, value, true)
                && value.type >= android.util.TypedValue.TYPE_FIRST_COLOR_INT
                && value.type <= android.util.TypedValue.TYPE_LAST_COLOR_INT) {
            setSystemBarColor(activity, value.data, true, isLight(value.data));
        }
    }

    private static boolean isLight(int color) {
        double luminance = (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255;
        return luminance > 0.5;
    }

    /** The number part of a mobile stored as "countryCode-number". */
    public static String getMobileNumber(String mobile) {
        if (mobile == null) {
            return null;
        }
        int dash = mobile.indexOf('-');
        return dash >= 0 ? mobile.substring(dash + 1) : mobile;
    }

    /** Names the days of a 7-character repeat mode ("0100100": Sunday first, '1' for a set day). */
    public static String getRepeatString(Context context, String mode) {
        if (mode == null) {
            return "";
        }
        String[] days = new DateFormatSymbols(Locale.getDefault()).getShortWeekdays();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < mode.length() && i < 7; i++) {
            if (mode.charAt(i) == '1') {
                if (sb.length() > 0) {
                    sb.append(' ');
                }
                sb.append(days[i + 1]);
            }
        }
        return sb.toString();
    }
}
