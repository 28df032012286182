package com.calverex.smart.health.ai.data

import androidx.room.Entity

/**
 * One blood pressure or glucose value (code: systolic, diastolic, pulse, glucose).
 */
@Entity(tableName = "bpg_entry", primaryKeys = ["uid", "code", "time", "source"])
data class BpgEntry(
    var uid: String = "",
    var code: String = "",
    var time: Long = 0L,
    var source: String = "",
    var value: Double = 0.0
)
