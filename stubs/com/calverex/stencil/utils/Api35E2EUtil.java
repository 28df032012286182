// Stand-in for the maker's stencil edge-to-edge helper (UI kit base library).
package com.calverex.stencil.utils;

import android.content.Context;
import android.os.Build;

public final class Api35E2EUtil {
    private Api35E2EUtil() {
    }

    /** Whether pages are drawn edge to edge: the app targets and runs on API 35 or newer. */
    public static boolean isEdgeToEdge(Context context) {
        return context != null && Build.VERSION.SDK_INT >= 35
                && context.getApplicationInfo().targetSdkVersion >= 35;
    }
}
