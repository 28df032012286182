/*
 * Counts the grid columns that fit the screen width with one gap between cards, but never fewer
 * than three on a pad or two otherwise.
 */
package com.calverex.smart.device.list.api.util

import android.content.Context

object GridUtil {
    @JvmStatic
    fun getSpanCount(context: Context, isPad: Boolean, cardWidthPx: Int, gapPx: Int): Int {
        val screenWidth = context.resources.displayMetrics.widthPixels
        if (cardWidthPx <= 0) return if (isPad) 3 else 2
        val count = (screenWidth + gapPx) / (cardWidthPx + gapPx)
        return count.coerceAtLeast(if (isPad) 3 else 2)
    }
}
