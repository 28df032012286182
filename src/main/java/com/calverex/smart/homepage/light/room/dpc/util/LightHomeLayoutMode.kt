package com.calverex.smart.homepage.light.room.dpc.util

/**
 * Columns of the light home page: one list, two columns, or three columns (TV and wide pads).
 */
enum class LightHomeLayoutMode {
    SINGLE,
    DOUBLE,
    TRIPLE
}
