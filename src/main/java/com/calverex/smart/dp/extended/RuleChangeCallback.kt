package com.calverex.smart.dp.extended

import com.calverex.smart.dp.extended.bean.DpTranslateRule

/**
 * Hears a device's translate rules change while they are fetched.
 */
interface RuleChangeCallback {

    /** A data point's rule changed from [fromRule] to [toRule]. */
    fun onRuleChanged(devId: String, fromRule: DpTranslateRule?, toRule: DpTranslateRule?)

    fun onComplete(devId: String)
}
