// Stands in for the activator UI kit's large-screen helper: a screen of 600dp or wider is large,
// and the guide content there keeps to a centred column.
package com.calverex.smart.activator.ui.kit.utils;

import android.content.Context;
import android.content.res.Configuration;

public final class ActivatorLargeScreenWrapper {
    private static final int LARGE_SCREEN_DP = 600;
    private static final int CONTENT_WIDTH_DP = 480;

    private ActivatorLargeScreenWrapper() {
    }

    public static boolean isLargeScreen(Context context) {
        Configuration configuration = context.getResources().getConfiguration();
        return configuration.smallestScreenWidthDp >= LARGE_SCREEN_DP;
    }

    public static int getLargeScreenWidth(Context context) {
        return (int) (CONTENT_WIDTH_DP * context.getResources().getDisplayMetrics().density);
    }
}
