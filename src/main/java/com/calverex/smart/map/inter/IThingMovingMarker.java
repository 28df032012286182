package com.calverex.smart.map.inter;

/**
 * A marker that moves along a path.
 */
public interface IThingMovingMarker {
}
