/*
 * Converts dp to pixels with the system display density, rounding to nearest: 10 dp at density
 * 2.75 gives 27.5 + 0.5, so 28.
 */
package com.calverex.smart.family.base.utils;

import android.content.res.Resources;

public final class SizeUtils {
    private SizeUtils() {
    }

    public static int dp2px(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
