/*
 * Gives the drawable resource shown as the toolbar's right-hand save action.
 */
package com.calverex.security.vas.base.util

import android.content.Context
import com.calverex.security.vas.R

object ToolbarUtil {
    /** The toolbar's save icon. */
    fun getRightIcon(context: Context): Int = R.drawable.ic_right_action
}
