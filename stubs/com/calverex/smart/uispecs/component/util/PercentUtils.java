// Stand-in for the maker's UI kit percent arithmetic (uispecs): device values to slider percents and back.
package com.calverex.smart.uispecs.component.util;

public final class PercentUtils {
    private PercentUtils() {
    }

    /** value in min..max as a fraction 0..1. */
    public static float valueToPercent(int value, int min, int max) {
        if (max == min) {
            return 0f;
        }
        return (value - min) * 1f / (max - min);
    }

    /** value in min..max as a percent 0..100. */
    public static int toPercent(int value, int min, int max) {
        return Math.round(valueToPercent(value, min, max) * 100);
    }

    /** value in min..max as a percent 1..100. */
    public static int toPercentFromOne(int value, int min, int max) {
        return 1 + Math.round(valueToPercent(value, min, max) * 99);
    }

    /** A percent 0..100 back to min..max. */
    public static int fromPercent(int percent, int min, int max) {
        return min + Math.round(percent * (max - min) / 100f);
    }

    /** A percent 1..100 back to min..max. */
    public static int fromPercentFromOne(int percent, int min, int max) {
        return min + Math.round((percent - 1) * (max - min) / 99f);
    }

    /** A fraction 0..1 into min..max. */
    public static int fractionToValue(float fraction, int min, int max) {
        return min + Math.round(fraction * (max - min));
    }

    /** A position counted from the other end of 0..range. */
    public static int reverse(int value, int range) {
        return range - value;
    }

    /** value with scale decimal places: 255 at scale 1 is 25.5. */
    public static double scaleDown(int value, int scale) {
        return value / Math.pow(10, scale);
    }
}
