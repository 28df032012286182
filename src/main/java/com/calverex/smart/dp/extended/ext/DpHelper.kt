/*
 * Top-level helpers for extended data points: a tagged logger, a mapper from a raw data point
 * value to a display value using piecewise-linear key points, and null-safe key prefix tests.
 */
package com.calverex.smart.dp.extended.ext

import com.calverex.smart.android.common.utils.L
import com.calverex.smart.dp.extended.bean.DpKeyPoint

fun logInfo(msg: String){
    L.i("dp_extended", msg)
}

/**
 * With key points (0, 0) and (100, 1000), a dp of 25 finds index 1 and returns 0 + 25 * 1000 / 100
 * = 250; the bracketing pair is correct only when keyPoints is sorted ascending by originalValue.
 */
fun interpolateDisplayValue(dp: Double, keyPoints: List<DpKeyPoint>): Double {
    val size = keyPoints.size

    // Holds the first index whose originalValue exceeds dp, or -1; an exact match returns
    // immediately instead.
    var foundAt = -1
    for (i in 0 until size) {
        val keyPoint = keyPoints[i]
        if (keyPoint.originalValue == dp) {
            return keyPoint.displayValue
        } else if (keyPoint.originalValue > dp) {
            if (foundAt == -1) {
                foundAt = i
            }
        }
    }

    // Raised for an empty list or a dp above every key point.
    if (foundAt == -1) {
        // unable to find index for dp.
        throw IllegalStateException("unable to find index in config for value:${dp}")
    }

    val nextPoint = keyPoints[foundAt]
    // A dp below the first key point is clamped to that point's display value rather than
    // extrapolated.
    if (foundAt == 0) {
        return nextPoint.displayValue
    }
    val previousPoint = keyPoints[foundAt - 1]

    return previousPoint.displayValue + (dp - previousPoint.originalValue) * (nextPoint.displayValue - previousPoint.displayValue) / (nextPoint.originalValue - previousPoint.originalValue)
}

fun isBrightValueKey(key: String?): Boolean{
    // A null key yields false instead of throwing.
    return key?.startsWith("bright_value") ?: false
}

fun isTempValueKey(key: String?): Boolean{
    return key?.startsWith("temp_value") ?: false
}

fun isColorTempControlKey(key: String?): Boolean{
    return key?.startsWith("color_temp_control") ?: false
}

fun isZmMatterKey(key: String?): Boolean{
    return key?.startsWith("zm_matter") ?: false
}
