package com.calverex.smart.dp.extended.bean

import com.calverex.smart.dp.extended.ext.interpolateDisplayValue
import java.math.BigDecimal
import java.math.RoundingMode

/**
 * How a data point's device values are shown: the display curve through [keyPoints], with
 * [scale] decimal places and [unit] after the number.
 */
class DpTranslateRule(
    val code: String,
    val keyPoints: List<DpKeyPoint>,
    val scale: Int = 0,
    val unit: String? = null
) {

    fun translate(devId: String?, dpCode: String?, value: Any?): String {
        val number = (value as? Number)?.toDouble() ?: value?.toString()?.toDoubleOrNull() ?: return value?.toString() ?: ""
        val shown = BigDecimal(interpolateDisplayValue(number, keyPoints)).setScale(scale, RoundingMode.HALF_UP).toPlainString()
        return if (unit.isNullOrEmpty()) shown else shown + unit
    }
}
