package com.calverex.sensor.rangefinder.util;

import com.calverex.sensor.rangefinder.core.ThingMeasurementUnit;

public final class ThingUnitConversionUtils {
    private ThingUnitConversionUtils() {
    }

    /** The value in fromUnit expressed in toUnit, rounded to two decimals; unchanged if a unit is unknown. */
    public static float convert(String fromUnit, String toUnit, float value) {
        ThingMeasurementUnit from = ThingMeasurementUnit.of(fromUnit);
        ThingMeasurementUnit to = ThingMeasurementUnit.of(toUnit);
        if (from == null || to == null || from == to) {
            return value;
        }
        return Math.round(value * from.getMetres() / to.getMetres() * 100f) / 100f;
    }
}
