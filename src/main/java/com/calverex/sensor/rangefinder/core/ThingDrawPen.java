/*
 * Pen kinds for drawing; brush is the only one.
 */
package com.calverex.sensor.rangefinder.core;

public enum ThingDrawPen {
    BRUSH
}
