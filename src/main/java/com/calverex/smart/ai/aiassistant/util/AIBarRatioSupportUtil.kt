package com.calverex.smart.ai.aiassistant.util

import android.content.res.Resources
import kotlin.math.max
import kotlin.math.min

/**
 * The bottom (append) AI bar needs a screen whose long side is at least 16:10 of its short side;
 * squarer screens get the floating bar only.
 */
object AIBarRatioSupportUtil {
    private const val MIN_RATIO = 1.6f

    fun isSupported(): Boolean {
        val metrics = Resources.getSystem().displayMetrics
        val shortSide = min(metrics.widthPixels, metrics.heightPixels)
        if (shortSide <= 0) return false
        return max(metrics.widthPixels, metrics.heightPixels).toFloat() / shortSide >= MIN_RATIO
    }
}
