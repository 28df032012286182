package com.calverex.smart.map.inter;

/**
 * What a marker is made from.
 */
public class ThingMapMarkerOptions {
}
