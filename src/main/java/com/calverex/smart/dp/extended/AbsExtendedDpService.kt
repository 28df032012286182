package com.calverex.smart.dp.extended

import com.calverex.smart.api.service.MicroService
import com.calverex.smart.dp.extended.bean.DpTranslateRule

/**
 * Translate rules of data points, by device (biz id) and data point code.
 */
abstract class AbsExtendedDpService : MicroService() {

    /** The rule stored for the data point, or null. */
    abstract fun getTranslateRule(bizId: String, code: String): DpTranslateRule?

    /** The default rule of a data point ranging min..max, or null. */
    abstract fun getDefaultTranslateRule(bizId: String, code: String, min: Int, max: Int): DpTranslateRule?

    abstract fun registerRuleChangeCallback(callback: RuleChangeCallback)

    /** Fetches the rules of the codes; the registered callbacks hear when they are in. */
    abstract fun fetchTranslateRules(codes: List<String>, bizId: String, bizType: String?, relationId: Long)
}
