// Stand-in for the maker's camera base library: the status bar's colour.
package com.calverex.smart.camera.base.utils;

import android.app.Activity;

public final class StatusBarCompat {

    private StatusBarCompat() {
    }

    public static void setStatusBarColor(Activity activity, int color) {
        activity.getWindow().setStatusBarColor(color);
    }
}
