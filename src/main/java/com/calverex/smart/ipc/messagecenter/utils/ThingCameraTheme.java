package com.calverex.smart.ipc.messagecenter.utils;

/** Whether the camera pages show their dark theme. */
public final class ThingCameraTheme {

    private static volatile boolean darkTheme;

    private ThingCameraTheme() {
    }

    public static void setDarkTheme(boolean dark) {
        darkTheme = dark;
    }

    public static boolean isDarkTheme() {
        return darkTheme;
    }
}
