/*
 * Turns colour strings into colour ints, falling back to a fixed theme colour, and tints drawable
 * resources with them.
 */
package com.calverex.sensor.rangefinder.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

public final class ColorUtil {
    /**
     * Opaque ARGB value that parseColor returns for null or malformed strings.
     */
    public static final int DEFAULT_COLOR = 0xFF1989FA;

    private ColorUtil() {
    }

    /** The colour of a #RRGGBB or #AARRGGBB string; the default theme colour for any other. */
    public static int parseColor(String color) {
        return RegularUtil.isColorString(color) ? Color.parseColor(color) : DEFAULT_COLOR;
    }

    public static Drawable tintDrawable(Context context, int drawableRes, String color) {
        // A missing resource yields null rather than an exception, so callers must handle a null
        // drawable.
        Drawable drawable = ContextCompat.getDrawable(context, drawableRes);
        if (drawable == null) {
            return null;
        }
        // mutate gives this drawable its own state so the tint does not spread to other users of
        // the same resource, and wrap makes tinting work through the compat API.
        Drawable wrapped = DrawableCompat.wrap(drawable.mutate());
        DrawableCompat.setTint(wrapped, parseColor(color));
        return wrapped;
    }
}
