/*
 * Lists the current user's workouts in a range, by default the 7 days up to the end time, together
 * with total calories and total minutes summed over those records.
 */
package com.calverex.smart.health.ai.data.manager

import com.calverex.smart.health.ai.data.api.bean.AIHealthDataResponse
import com.calverex.smart.health.ai.data.success
import com.calverex.smart.health.ai.data.utils.Utils
import com.calverex.smart.health.api.HealthDataService

internal class SportRecordsManager(private val healthDataService: HealthDataService) {

    fun getSportRecords(params: Map<String, Any>): AIHealthDataResponse {
        val endTime = Utils.long(params, "endTime", System.currentTimeMillis())
        // With no startTime, 7 × DAY = 604,800,000 ms before the resolved end.
        val startTime = Utils.long(params, "startTime", endTime - DataTrendManager.DAY * 7)
        val records = healthDataService.getSportRecords(Utils.uid(), startTime, endTime)
        return AIHealthDataResponse().success(
            mapOf(
                "records" to records,
                "totalCalories" to records.sumOf { it.calories },
                "totalMinutes" to records.sumOf { it.durationMinutes }
            )
        )
    }
}
