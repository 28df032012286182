package com.calverex.smart.map.inter;

/**
 * A marker on the map.
 */
public interface IThingMapMarker {
}
