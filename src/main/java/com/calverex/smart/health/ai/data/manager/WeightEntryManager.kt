/*
 * Records a weight that the user enters by hand as a WeightEntry with the manual source, at the
 * given time or now, in the same table that holds the scale's readings.
 */
package com.calverex.smart.health.ai.data.manager

import com.calverex.smart.health.ai.data.HealthAIDataBase
import com.calverex.smart.health.ai.data.MessageConstant
import com.calverex.smart.health.ai.data.WeightEntry
import com.calverex.smart.health.ai.data.api.bean.AIHealthDataResponse
import com.calverex.smart.health.ai.data.error
import com.calverex.smart.health.ai.data.success
import com.calverex.smart.health.ai.data.utils.Utils

internal class WeightEntryManager(private val db: HealthAIDataBase) {

    /** A weight the user enters by hand; it joins the scale's readings in the trend. */
    fun updateWeight(params: Map<String, Any>): AIHealthDataResponse {
        val weight = Utils.double(params, "weight")
        // Zero and negative weights are rejected along with missing or non-numeric ones.
        if (weight == null || weight <= 0) {
            return AIHealthDataResponse().error(MessageConstant.INVALID_PARAMS, "weight is required")
        }
        // A time from params is parsed like any number, so "1700000000000.9" is truncated to
        // 1700000000000.
        val entry = WeightEntry(Utils.uid(), Utils.long(params, "time", System.currentTimeMillis()), HealthRecordCache.MANUAL, weight)
        // The replacing insert means a second manual entry that collides with a stored row on its
        // key overwrites it.
        db.getScaleTrendDao().insert(listOf(entry))
        return AIHealthDataResponse().success(entry)
    }
}
