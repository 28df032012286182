/*
 * Holds one process-wide dark-theme flag and maps it to colors. Each getter picks a dark or a
 * light value, except the three selected colors, which stay the same in both themes.
 */
package com.calverex.smart.ipc.messagecenter.utils;

import android.graphics.Color;

/** Whether the camera pages show their dark theme. */
public final class ThingCameraTheme {

    /**
     * Static and volatile, so a change made on one thread is seen by the getters on another.
     */
    private static volatile boolean darkTheme;

    private ThingCameraTheme() {
    }

    public static void setDarkTheme(boolean dark) {
        darkTheme = dark;
    }

    public static boolean isDarkTheme() {
        return darkTheme;
    }

    /**
     * setLightTheme(true) is the same as setDarkTheme(false).
     */
    public static void setLightTheme(boolean light) {
        darkTheme = !light;
    }

    public static int getBackgroundColor() {
        return darkTheme ? Color.BLACK : Color.WHITE;
    }

    public static int getPanelBackgroundColor() {
        return darkTheme ? Color.parseColor("#FF1C1C1E") : Color.parseColor("#FFF5F5F5");
    }

    public static int getTitleColor() {
        return darkTheme ? Color.WHITE : Color.parseColor("#FF333333");
    }

    public static int getSubTitleColor() {
        return darkTheme ? Color.parseColor("#B3FFFFFF") : Color.parseColor("#FF666666");
    }

    public static int getContentColor() {
        return darkTheme ? Color.parseColor("#80FFFFFF") : Color.parseColor("#FF999999");
    }

    public static int getSelectedTitleColor() {
        return Color.parseColor("#FFFF592A");
    }

    public static int getSelectedSubTitleColor() {
        return Color.parseColor("#FFE0501F");
    }

    public static int getSelectedContentColor() {
        return Color.parseColor("#FFCC4722");
    }
}
