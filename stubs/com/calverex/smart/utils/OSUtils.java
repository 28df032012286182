// Stand-in for the maker's system utilities (base utils library): dark or light status bar icons.
package com.calverex.smart.utils;

import android.view.View;
import android.view.Window;

public final class OSUtils {
    private OSUtils() {
    }

    public static void setStatusBarDarkFont(Window window, boolean dark) {
        if (window == null) {
            return;
        }
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        decor.setSystemUiVisibility(dark ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
}
