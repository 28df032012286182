package com.calverex.sensor.charts.util;

import androidx.core.content.ContextCompat;

import com.calverex.smart.api.MicroContext;

public final class ColorUtil {
    private ColorUtil() {
    }

    /** The colour resource as "#AARRGGBB", as chart options take colours. */
    public static String getColorString(int colorRes) {
        int color = ContextCompat.getColor(MicroContext.getApplication(), colorRes);
        return String.format("#%08X", color);
    }
}
