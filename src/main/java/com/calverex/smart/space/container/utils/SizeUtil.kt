/*
 * Returns the screen width in pixels from the application display metrics.
 */
package com.calverex.smart.space.container.utils

import com.calverex.smart.sdk.ThingSdk

object SizeUtil {
    fun getScreenWidth(): Int {
        return ThingSdk.getApplication().resources.displayMetrics.widthPixels
    }
}
