/*
 * Builds the home card's data at query time from the recommend data held in the page's card view
 * model.
 */
package com.calverex.smart.ai.aiassistant.homecard.server

import androidx.activity.ComponentActivity
import androidx.activity.viewModels
import com.calverex.smart.ai.aiassistant.homecard.AiAssistantCardVM
import com.calverex.smart.ai.aiassistant.util.toRecommendActions
import com.calverex.smart.home.adv.api.base.BaseCardDataSource
import com.calverex.smart.home.adv.api.bean.HomeCardDataDiff
import com.calverex.smart.home.adv.api.ui.HomeCardData

/**
 * The recommended actions the page's card view model holds.
 */
class AIRecommendDataSource(private val activity: ComponentActivity) : BaseCardDataSource() {
    override fun queryContentData(data: HomeCardData): HomeCardDataDiff? {
        // viewModels returns the activity-scoped instance, so this reads what the page has set; no
        // recommend data yet means no card data.
        val recommendData = activity.viewModels<AiAssistantCardVM>().value.recommendData.value ?: return null
        // A null action list becomes an empty list.
        return AIRecommendCardData(recommendData.action?.toRecommendActions().orEmpty())
    }
}
