/*
 * Answers a detail request for one health code with a summary of its points. It takes the code and
 * the range from params, defaulting to the 30 days up to now, gets the points from a
 * HealthRecordCache of its own, and reduces their values to min, max, average and count. A missing
 * or empty code is rejected before any lookup.
 */
package com.calverex.smart.health.ai.data.manager

import com.calverex.smart.health.ai.data.HealthAIDataBase
import com.calverex.smart.health.ai.data.MessageConstant
import com.calverex.smart.health.ai.data.api.bean.AIHealthDataResponse
import com.calverex.smart.health.ai.data.error
import com.calverex.smart.health.ai.data.success
import com.calverex.smart.health.ai.data.utils.Utils
import com.calverex.smart.health.api.HealthDataService

internal class DataDetailManager(db: HealthAIDataBase, healthDataService: HealthDataService) {

    private val cache = HealthRecordCache(db, healthDataService)

    /** The latest point of a code, with the lowest, highest and average value of the range. */
    fun getDataDetail(params: Map<String, Any>): AIHealthDataResponse {
        val code = params["code"]?.toString()
        if (code.isNullOrEmpty()) {
            // An empty string is rejected the same way as an absent key, so the cache is never
            // asked for a blank code.
            return AIHealthDataResponse().error(MessageConstant.INVALID_PARAMS, "code is required")
        }
        val endTime = Utils.long(params, "endTime", System.currentTimeMillis())
        // The default start depends on the already resolved end: with endTime 3,000,000,000,000 it
        // is 3,000,000,000,000 − 2,592,000,000.
        val startTime = Utils.long(params, "startTime", endTime - DataTrendManager.DAY * 30)
        val points = cache.points(Utils.uid(), code, startTime, endTime)
        // Every point map carries its value as a Double, so the cast holds for points the cache
        // builds.
        val values = points.map { it["value"] as Double }
        // For values 70.0, 72.0 and 71.0 this gives min 70.0, max 72.0, average 71.0 and count 3.
        // With no points, latest, min, max and average are null and count is 0.
        return AIHealthDataResponse().success(
            mapOf(
                "code" to code,
                "latest" to points.lastOrNull(),
                "min" to values.minOrNull(),
                "max" to values.maxOrNull(),
                "average" to if (values.isEmpty()) null else values.average(),
                "count" to values.size
            )
        )
    }
}
