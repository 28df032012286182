// Stand-in for the maker's colour utilities (theme library).
package com.calverex.smart.theme.config.util;

import android.graphics.Color;

public final class ColorUtil {
    private ColorUtil() {
    }

    /** color with its alpha set to alpha (0..1). */
    public static int applyAlpha(int color, float alpha) {
        int a = Math.round(Math.max(0f, Math.min(1f, alpha)) * 255);
        return Color.argb(a, Color.red(color), Color.green(color), Color.blue(color));
    }

    /** color with its alpha scaled by factor. */
    public static int adjustAlpha(int color, float factor) {
        int a = Math.round(Color.alpha(color) * factor);
        return Color.argb(Math.max(0, Math.min(255, a)), Color.red(color), Color.green(color), Color.blue(color));
    }

    /** A colour given as text ("#RRGGBB", "#AARRGGBB"); 0 when it is not one. */
    public static int parseColor(String color) {
        try {
            return Color.parseColor(color);
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
