package com.calverex.smart.dp.extended.bean

/**
 * A point of a data point's display curve: the device's value and the value shown for it.
 */
data class DpKeyPoint(
    val originalValue: Double,
    val displayValue: Double
)
