package com.calverex.smart.map.inter;

/**
 * What a moving marker is made from.
 */
public class ThingMapMovingMarkerOptions {
}
