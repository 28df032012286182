/*
 * Checks whether a string is a colour literal that Color.parseColor will accept.
 */
package com.calverex.sensor.rangefinder.util;

import java.util.regex.Pattern;

public final class RegularUtil {
    /**
     * A '#' followed by exactly 6 or 8 hex digits: "#1989FA" and "#FF1989FA" match, while "#FFF"
     * does not.
     */
    private static final Pattern COLOR = Pattern.compile("^#([0-9a-fA-F]{6}|[0-9a-fA-F]{8})$");

    private RegularUtil() {
    }

    public static boolean isColorString(String color) {
        return color != null && COLOR.matcher(color).matches();
    }
}
