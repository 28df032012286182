// Stand-in for the maker's health module: one workout a device uploaded.
package com.calverex.smart.health.api.bean

data class SportRecord(
    val devId: String,
    val type: String,
    val startTime: Long,
    val durationMinutes: Int,
    val calories: Double
)
