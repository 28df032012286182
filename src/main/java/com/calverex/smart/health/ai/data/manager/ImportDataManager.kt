/*
 * Returns everything the local database holds for the current user in a range: the profile, the
 * stored weight entries and the blood pressure/glucose entries. It asks no remote service, so only
 * entries already cached or entered by hand appear.
 */
package com.calverex.smart.health.ai.data.manager

import com.calverex.smart.health.ai.data.HealthAIDataBase
import com.calverex.smart.health.ai.data.api.bean.AIHealthDataResponse
import com.calverex.smart.health.ai.data.success
import com.calverex.smart.health.ai.data.utils.Utils

internal class ImportDataManager(private val db: HealthAIDataBase) {

    /** What the database holds for the user in the range: profile, weights and blood pressure/glucose values. */
    fun exportData(params: Map<String, Any>): AIHealthDataResponse {
        val uid = Utils.uid()
        // A start of 0 means the whole history up to endTime when params give no start.
        val startTime = Utils.long(params, "startTime", 0L)
        val endTime = Utils.long(params, "endTime", System.currentTimeMillis())
        return AIHealthDataResponse().success(
            mapOf(
                "userInfo" to db.getUserInfoDao().get(uid),
                "weights" to db.getScaleTrendDao().query(uid, startTime, endTime),
                "bpg" to db.getBpgTrendDao().queryAll(uid, startTime, endTime)
            )
        )
    }
}
