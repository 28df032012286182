/*
 * Converts dp to pixels by display density; the Int form adds 0.5 before truncating, so 3 dp at
 * density 1.5 gives 5.
 */
package com.calverex.smart.ai.markdown.utils

import android.content.Context
import android.util.TypedValue

object DpUtils {

    fun dpToPx(context: Context, dp: Float): Float =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.resources.displayMetrics)

    fun dpToPx(context: Context, dp: Int): Int = (dpToPx(context, dp.toFloat()) + 0.5f).toInt()
}
