package com.calverex.smart.map.inter;

/**
 * A polyline drawn on the map.
 */
public interface IThingMapPolyline {
}
