// Stand-in for the maker's stencil app utilities (UI kit base library): screen size from the display metrics.
package com.calverex.stencil.utils;

import android.content.Context;

public final class AppUtil {
    private AppUtil() {
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
