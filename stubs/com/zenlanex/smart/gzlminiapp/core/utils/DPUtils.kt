// Stand-in for the mini app engine: px and dp.
package com.zenlanex.smart.gzlminiapp.core.utils

import android.content.Context

object DPUtils {
    @JvmStatic
    fun px2dp(context: Context, px: Int): Int = (px / context.resources.displayMetrics.density + 0.5f).toInt()
}
