// Stand-in for the mini app engine: colour strings of page configs.
package com.zenlanex.smart.gzlminiapp.core.utils

import android.graphics.Color

object GZLColorUtil {
    @JvmStatic
    fun isLightColor(miniAppId: String?, color: String?): Boolean {
        val value = try {
            Color.parseColor(color ?: return true)
        } catch (e: IllegalArgumentException) {
            return true
        }
        val luminance = 0.299 * Color.red(value) + 0.587 * Color.green(value) + 0.114 * Color.blue(value)
        return luminance >= 160
    }

    @JvmStatic
    fun toColorString(color: Int): String = String.format("#%08X", color)

    @JvmStatic
    fun resolveColor(miniAppId: String?, color: String?, defaultColor: String?): String? {
        if (color.isNullOrEmpty()) return defaultColor
        return try {
            Color.parseColor(color)
            color
        } catch (e: IllegalArgumentException) {
            defaultColor
        }
    }
}
