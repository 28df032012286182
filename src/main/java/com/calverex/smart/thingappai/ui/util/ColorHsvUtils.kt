package com.calverex.smart.thingappai.ui.util

/**
 * Hue, saturation and value of a colour data point's hex value.
 */
object ColorHsvUtils {

    /** colour_data_v2: hhhhssssvvvv, saturation and value 0..1000. */
    fun parseHsvV2(value: String): FloatArray = floatArrayOf(
        hex(value, 0, 4),
        hex(value, 4, 8),
        hex(value, 8, 12)
    )

    /** colour_data: rrggbbhhhhssvv, saturation and value 0..255. */
    fun parseHsv(value: String): FloatArray = floatArrayOf(
        hex(value, 6, 10),
        hex(value, 10, 12),
        hex(value, 12, 14)
    )

    private fun hex(value: String, start: Int, end: Int): Float =
        value.substring(start, end).toIntOrNull(16)?.toFloat() ?: 0f
}
