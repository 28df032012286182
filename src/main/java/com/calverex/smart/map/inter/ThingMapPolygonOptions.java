package com.calverex.smart.map.inter;

/**
 * What a polygon is made from.
 */
public class ThingMapPolygonOptions {
}
