package com.calverex.smart.ai.aiassistant.ui.view

import android.content.res.Resources
import android.util.TypedValue

fun dpToPixels(dp: Int): Int {
    return dpToPx(dp)
}

/**
 * Uses system display metrics and truncates. For example, 3dp at density 2.75 gives 8.25, which
 * becomes 8px.
 */
fun dpToPx(dp: Int): Int {
    return TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        dp.toFloat(),
        Resources.getSystem().displayMetrics
    ).toInt()
}
