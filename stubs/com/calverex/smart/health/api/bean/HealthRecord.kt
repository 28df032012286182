// Stand-in for the maker's health module: one reading a health device uploaded (code: weight, systolic, diastolic, pulse, glucose, ...).
package com.calverex.smart.health.api.bean

data class HealthRecord(
    val devId: String,
    val code: String,
    val value: Double,
    val time: Long
)
