package com.calverex.smart.health.ai.data.manager

import com.calverex.smart.health.ai.data.BpgEntry
import com.calverex.smart.health.ai.data.HealthAIDataBase
import com.calverex.smart.health.ai.data.WeightEntry
import com.calverex.smart.health.api.HealthDataService

/**
 * Reads a code's points in a time range: weight and blood pressure/glucose readings that the devices
 * uploaded are kept in the database beside the manual entries, and read back from it; other codes come
 * from the health data service alone.
 */
internal class HealthRecordCache(
    private val db: HealthAIDataBase,
    private val healthDataService: HealthDataService
) {

    fun points(uid: String, code: String, startTime: Long, endTime: Long): List<Map<String, Any>> {
        val records = healthDataService.getRecords(uid, code, startTime, endTime)
        return when (code) {
            WEIGHT -> {
                val dao = db.getScaleTrendDao()
                dao.insert(records.map { WeightEntry(uid, it.time, it.devId, it.value) })
                dao.query(uid, startTime, endTime).map { point(code, it.weight, it.time, it.source) }
            }
            in BPG_CODES -> {
                val dao = db.getBpgTrendDao()
                dao.insert(records.map { BpgEntry(uid, code, it.time, it.devId, it.value) })
                dao.query(uid, code, startTime, endTime).map { point(code, it.value, it.time, it.source) }
            }
            else -> records.map { point(code, it.value, it.time, it.devId) }
        }
    }

    companion object {
        const val WEIGHT = "weight"
        val BPG_CODES = listOf("systolic", "diastolic", "pulse", "glucose")
        const val MANUAL = "manual"

        fun point(code: String, value: Double, time: Long, source: String): Map<String, Any> =
            mapOf("code" to code, "value" to value, "time" to time, "source" to source)
    }
}
