/*
 * Parses loosely formatted color strings into ARGB ints, and falls back to a default on empty or
 * unparseable input.
 */
package com.calverex.smart.space.container.utils

import android.graphics.Color
import androidx.annotation.ColorInt

object ColorUtil {
    @ColorInt
    fun parseColor(colorStr: String?, @ColorInt defColor: Int): Int {
        var colorStr = colorStr
        @ColorInt var ret = defColor
        try {
            val empty = colorStr.isNullOrEmpty()
            if (empty) {
                return defColor
            }

            if (colorStr != null && colorStr.startsWith("0x")) {
                // A 0x prefix is read as opaque RGB: 0x1A2B3C becomes #FF1A2B3C.
                colorStr = colorStr.replace("0x", "#FF")
            }

            if (colorStr == null || !colorStr.startsWith("#")) {
                colorStr = "#$colorStr"
            }

            // Bad text such as #12 throws here, and the catch then returns defColor.
            ret = Color.parseColor(colorStr)
        } catch (ignore: Exception) {
        }

        return ret
    }
}
