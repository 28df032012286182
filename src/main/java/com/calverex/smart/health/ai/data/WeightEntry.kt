package com.calverex.smart.health.ai.data

import androidx.room.Entity

/**
 * One weight reading; a scale's upload and a manual entry at the same time are kept apart by source.
 */
@Entity(tableName = "weight_entry", primaryKeys = ["uid", "time", "source"])
data class WeightEntry(
    var uid: String = "",
    var time: Long = 0L,
    var source: String = "",
    var weight: Double = 0.0
)
