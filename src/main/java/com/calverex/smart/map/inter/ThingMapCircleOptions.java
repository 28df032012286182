package com.calverex.smart.map.inter;

/**
 * What a circle is made from.
 */
public class ThingMapCircleOptions {
}
