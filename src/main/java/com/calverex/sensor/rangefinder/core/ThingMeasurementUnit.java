/*
 * Length units by name, each with its size in metres.
 */
package com.calverex.sensor.rangefinder.core;

public enum ThingMeasurementUnit {
    UNIT_M("m", 1f),
    UNIT_CM("cm", 0.01f),
    UNIT_MM("mm", 0.001f),
    UNIT_FT("ft", 0.3048f),
    UNIT_IN("in", 0.0254f);

    private final String unitName;
    /**
     * Metres per one unit: 3 ft is 3 × 0.3048 = 0.9144 m.
     */
    private final float metres;

    ThingMeasurementUnit(String unitName, float metres) {
        this.unitName = unitName;
        this.metres = metres;
    }

    public String getUnitName() {
        return unitName;
    }

    public float getMetres() {
        return metres;
    }

    /**
     * Matches the exact, case-sensitive name, and returns null for any other, such as "M".
     */
    public static ThingMeasurementUnit of(String unitName) {
        for (ThingMeasurementUnit unit : values()) {
            if (unit.unitName.equals(unitName)) {
                return unit;
            }
        }
        return null;
    }
}
