package com.calverex.sensor.rangefinder.base;

public final class ThingDrawConstant {
    public static final String DEFAULT_UNIT = "m";
    /** The data point in which the rangefinder reports a measured distance, in millimetres. */
    public static final String DP_ID_DISTANCE = "1";
    public static final float DP_DISTANCE_SCALE = 1000f;
    public static final float MIN_SHAPE_SIZE = 20f;

    private ThingDrawConstant() {
    }
}
