/*
 * Wraps one packed colour int that cannot change after construction.
 */
package com.calverex.sensor.rangefinder.core;

public class ThingDrawColor {
    private final int color;

    public ThingDrawColor(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }
}
