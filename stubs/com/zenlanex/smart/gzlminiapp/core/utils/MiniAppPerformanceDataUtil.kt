// Stand-in for the mini app engine: launch and render times per mini app, written to the log.
package com.zenlanex.smart.gzlminiapp.core.utils

import android.content.Context
import com.zenlanex.smart.gzlminiapp.core.api.utils.GZLLog
import java.util.concurrent.ConcurrentHashMap

class MiniAppPerformanceDataUtil private constructor() {
    private val times = ConcurrentHashMap<String, Long>()

    fun setOpenStartTime(time: Long) = put("open", null, time)

    fun setLaunchTime(miniAppId: String?, time: Long) = put("launch", miniAppId, time)

    fun setRenderTime(miniAppId: String?, time: Long) = put("render", miniAppId, time)

    fun setDrawFinishTime(miniAppId: String?, time: Long) = put("draw", miniAppId, time)

    fun setLoadUrlStartTime(miniAppId: String?, time: Long) = put("loadUrl", miniAppId, time)

    fun putPageDrawTime(key: String, time: Long) = put("page", key, time)

    fun getMiniDataTime(miniAppId: String?): Long {
        val start = times["launch#$miniAppId"] ?: return 0L
        val draw = times["draw#$miniAppId"] ?: return 0L
        return (draw - start).coerceAtLeast(0L)
    }

    fun checkAndReport(context: Context, miniAppId: String?, pagePath: String, performanceLevel: Int) {
        if (performanceLevel > 0) {
            GZLLog.debug("MiniAppPerformance", "$miniAppId $pagePath ${getMiniDataTime(miniAppId)}ms")
        }
    }

    private fun put(kind: String, key: String?, time: Long) {
        times["$kind#$key"] = time
    }

    companion object {
        private val INSTANCE = MiniAppPerformanceDataUtil()

        @JvmStatic
        fun getInstance(): MiniAppPerformanceDataUtil = INSTANCE

        @JvmStatic
        fun getPerformanceData(): MiniAppPerformanceDataUtil = INSTANCE
    }
}
