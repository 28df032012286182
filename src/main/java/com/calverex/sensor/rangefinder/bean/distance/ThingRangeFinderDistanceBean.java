/*
 * A distance record from the cloud list: a numeric value with its unit string.
 */
package com.calverex.sensor.rangefinder.bean.distance;

public class ThingRangeFinderDistanceBean {
    private double value;
    private String unit;

    public double getValue() {
        return value;
    }

    public void setValue(double value) {
        this.value = value;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }
}
