package com.calverex.smart.light.scene.plug.utils

import android.graphics.Color

object LightColorTempUtils {

    /**
     * A scene's display colour, written "#RRGGBB", "#AARRGGBB" or "RRGGBB"; white when it is
     * missing or unreadable.
     */
    @JvmStatic
    fun parseDisplayColor(displayColor: String?): Int {
        val text = displayColor?.trim().orEmpty()
        if (text.isEmpty()) {
            return Color.WHITE
        }
        return try {
            Color.parseColor(if (text.startsWith("#")) text else "#$text")
        } catch (e: IllegalArgumentException) {
            Color.WHITE
        }
    }
}
