/*
 * Builds the home screen summary for the current user. For weight and each blood pressure/glucose
 * code it takes the newest point between the start time and now from the cache; it adds the stored
 * profile, the summed calories and minutes of workouts since local midnight, and the number of
 * device ids the service lists.
 */
package com.calverex.smart.health.ai.data.manager

import com.calverex.smart.health.ai.data.HealthAIDataBase
import com.calverex.smart.health.ai.data.api.bean.AIHealthDataResponse
import com.calverex.smart.health.ai.data.success
import com.calverex.smart.health.ai.data.utils.Utils
import com.calverex.smart.health.api.HealthDataService
import java.util.Calendar

internal class HomeDataManager(
    private val db: HealthAIDataBase,
    private val healthDataService: HealthDataService
) {

    private val cache = HealthRecordCache(db, healthDataService)

    /** The user's profile, the latest weight and blood pressure/glucose values, today's workouts and the device count. */
    fun getHomeData(params: Map<String, Any>): AIHealthDataResponse {
        val uid = Utils.uid()
        val now = System.currentTimeMillis()
        // Only the start comes from params; the range for the latest values always ends now.
        val startTime = Utils.long(params, "startTime", now - DataTrendManager.DAY * 30)
        // Codes with no point in the range are left out, so the map may be empty; toMap keeps the
        // order weight, then the blood codes.
        val latest = (listOf(HealthRecordCache.WEIGHT) + HealthRecordCache.BPG_CODES)
            .mapNotNull { code -> cache.points(uid, code, startTime, now).lastOrNull()?.let { code to it } }
            .toMap()
        // Midnight of today in the device's default time zone, so workouts before midnight don't
        // count toward today.
        val today = Calendar.getInstance().apply {
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }.timeInMillis
        val sports = healthDataService.getSportRecords(uid, today, now)
        return AIHealthDataResponse().success(
            mapOf(
                "userInfo" to db.getUserInfoDao().get(uid),
                "latest" to latest,
                "todayCalories" to sports.sumOf { it.calories },
                "todayExerciseMinutes" to sports.sumOf { it.durationMinutes },
                "deviceCount" to healthDataService.getDeviceIds(uid).size
            )
        )
    }
}
