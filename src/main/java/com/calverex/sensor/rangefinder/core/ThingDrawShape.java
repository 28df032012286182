/*
 * The shapes a drawn item can take: a line or a rectangle.
 */
package com.calverex.sensor.rangefinder.core;

public enum ThingDrawShape {
    LINE,
    RECT
}
