/*
 * Converts dp to pixels using the system display density, adding 0.5 to round to nearest.
 */
package com.calverex.smart.camera.uiview.utils;

import android.content.res.Resources;

public final class DensityUtil {

    private DensityUtil() {
    }

    public static int dip2px(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
