package com.calverex.smart.map.inter;

/**
 * What a polyline is made from.
 */
public class ThingMapPolylineOptions {
}
