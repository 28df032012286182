/*
 * Converts dp to pixels at the display's density, dropping the fraction: 10 dp at density 2.75
 * gives 27.
 */
package com.calverex.smart

import android.content.Context
import android.util.TypedValue

object ThingThemeUtil {

    @JvmStatic
    fun dp2px(context: Context, dp: Float): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.resources.displayMetrics).toInt()
}
