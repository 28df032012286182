/*
 * Returns the points of one health code over a range, by default the 30 days up to the request's
 * end time. It reads them through its own HealthRecordCache and also holds DAY, the day length in
 * milliseconds, which the other managers use for their default ranges.
 */
package com.calverex.smart.health.ai.data.manager

import com.calverex.smart.health.ai.data.HealthAIDataBase
import com.calverex.smart.health.ai.data.MessageConstant
import com.calverex.smart.health.ai.data.api.bean.AIHealthDataResponse
import com.calverex.smart.health.ai.data.error
import com.calverex.smart.health.ai.data.success
import com.calverex.smart.health.ai.data.utils.Utils
import com.calverex.smart.health.api.HealthDataService

internal class DataTrendManager(db: HealthAIDataBase, healthDataService: HealthDataService) {

    private val cache = HealthRecordCache(db, healthDataService)

    fun getDataTrend(params: Map<String, Any>): AIHealthDataResponse {
        val code = params["code"]?.toString()
        if (code.isNullOrEmpty()) {
            // A missing or empty code stops the request before the cache or the service is asked.
            return AIHealthDataResponse().error(MessageConstant.INVALID_PARAMS, "code is required")
        }
        val endTime = Utils.long(params, "endTime", System.currentTimeMillis())
        val startTime = Utils.long(params, "startTime", endTime - DAY * 30)
        val points = cache.points(Utils.uid(), code, startTime, endTime)
        // The points go back in the order the cache returns them; weight and the blood codes come
        // from the database sorted by time.
        return AIHealthDataResponse().success(mapOf("code" to code, "points" to points))
    }

    companion object {
        /**
         * 24 × 60 × 60 × 1000 = 86,400,000 ms; the L makes the product a Long, so multiples such
         * as DAY * 30 don't overflow Int.
         */
        const val DAY = 24 * 60 * 60 * 1000L
    }
}
