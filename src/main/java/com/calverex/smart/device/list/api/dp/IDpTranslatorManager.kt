package com.calverex.smart.device.list.api.dp

import com.calverex.smart.dp.parser.api.INumDp

/**
 * Finds the rule that shows a numeric data point of a device in another form (e.g. another unit).
 */
interface IDpTranslatorManager {

    fun getTranslateRule(devId: String, time: Long, dp: INumDp<*>): IDpTranslateRule?
}

interface IDpTranslateRule {

    fun translateNoUnit(devId: String, dp: INumDp<*>, value: Int): String

    fun getUnit(devId: String, dp: INumDp<*>): String
}
