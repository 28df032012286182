// Stand-in for the mini app engine: the performance window over a page, shown when its level is on.
package com.zenlanex.smart.gzlminiapp.performance

import android.content.Context
import com.zenlanex.smart.gzlminiapp.core.api.utils.GZLLog
import java.util.concurrent.atomic.AtomicInteger

object PerformanceWindowManager {
    private val level = AtomicInteger(0)
    private var lastText: String? = null

    @JvmStatic
    fun init(context: Context) {
    }

    @JvmStatic
    fun getPerformanceLevel(): AtomicInteger = level

    @JvmStatic
    fun show(context: Context, text: String, data: Map<String, Any?>) {
        if (level.get() > 0) {
            lastText = text
            GZLLog.debug("PerformanceWindow", text)
        }
    }
}
