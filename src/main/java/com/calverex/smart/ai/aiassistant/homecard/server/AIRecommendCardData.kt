/*
 * Wraps the recommended actions as home card data: any two instances count as the same card, and
 * equal action lists mean the same content.
 */
package com.calverex.smart.ai.aiassistant.homecard.server

import com.calverex.smart.ai.aiassistant.ui.data.RecommendAction
import com.calverex.smart.home.adv.api.bean.HomeCardDataDiff

/**
 * What the assistant's home card shows: the recommended actions.
 */
data class AIRecommendCardData(val actions: List<RecommendAction>) : HomeCardDataDiff {
    override fun isSameObject(other: Any?): Boolean = other is AIRecommendCardData

    override fun hasSameContent(other: Any?): Boolean = other == this

    override fun diff(other: Any?): Any = actions
}
