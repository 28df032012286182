package com.calverex.smart.map.inter;

/**
 * Where the map's camera goes.
 */
public class ThingMapLocation {
}
