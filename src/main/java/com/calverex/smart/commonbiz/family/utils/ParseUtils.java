package com.calverex.smart.commonbiz.family.utils;

public final class ParseUtils {
    private ParseUtils() {
    }

    /** Throws NumberFormatException when value is no long. */
    public static Long toLong(String value) {
        return Long.parseLong(value);
    }
}
