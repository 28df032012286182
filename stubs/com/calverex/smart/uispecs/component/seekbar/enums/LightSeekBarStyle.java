// Stand-in for the maker's UI kit (uispecs): the track styles of the light seek bars.
package com.calverex.smart.uispecs.component.seekbar.enums;

public enum LightSeekBarStyle {
    BRIGHT,
    TEMP,
    COLOUR
}
