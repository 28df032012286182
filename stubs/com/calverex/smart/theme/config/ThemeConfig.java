// Stands in for the maker's theme library: whether the app currently shows its dark theme.
package com.calverex.smart.theme.config;

public final class ThemeConfig {
    private static boolean hasDarkMode;

    private ThemeConfig() {
    }

    public static void setHasDarkMode(boolean dark) {
        hasDarkMode = dark;
    }

    public static boolean hasDarkMode() {
        return hasDarkMode;
    }
}
