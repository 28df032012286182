package com.calverex.smart.ai.aiassistant.util

import com.calverex.smart.api.MicroContext
import com.calverex.smart.statapi.StatService

/**
 * 统计用Util
 */
object AnalysisUtil {
    val analysisService: StatService? by lazy {
        MicroContext.findService(StatService::class.java.name) as StatService?
    }

    /**
     * Yields null when no StatService was found.
     */
    fun trackEvent(eventId: String, map: Map<String, String>): Unit? {
        return analysisService?.event(eventId, map)
    }

    fun List<Map<String, String>>?.joinTagValues(tagKey: String = "tagName"): String {
        if (this.isNullOrEmpty()) return ""

        // Missing or empty tag values are dropped, so no blank entries appear between the commas.
        return this.mapNotNull { it[tagKey]?.takeIf { value -> value.isNotEmpty() } }
            .joinToString(",")
    }
}
