// Stand-in for the maker's camera base library: the camera pages' theme (1 light, 2 dark), kept for the running app.
package com.calverex.smart.camera.base.utils;

import com.calverex.smart.ipc.camera.ui.R;

public final class CameraUIThemeUtils {

    private static volatile int themeId = 1;

    private CameraUIThemeUtils() {
    }

    public static int getCurrentThemeId() {
        return themeId;
    }

    public static void setCurrentThemeId(int id) {
        themeId = id;
    }

    public static int getCurrentThemeResId() {
        return themeId == 2 ? R.style.Camera_Theme_Dark : R.style.Camera_Theme_Light;
    }
}
