package com.calverex.smart.ipc.panel.api.base.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/** Sizes of a large screen: the area a camera page may use, width then height. */
public final class LargeScreenUtil {

    private LargeScreenUtil() {
    }

    public static int[] getPadSafeArea(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }

    /** A screen at least 600dp wide on its shorter side. */
    public static boolean isPad() {
        return com.calverex.smart.api.MicroContext.getApplication().getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }
}
