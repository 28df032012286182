package com.calverex.smart.home.adv.api.base

import androidx.lifecycle.DefaultLifecycleObserver
import com.calverex.smart.home.adv.api.bean.HomeCardDataDiff
import com.calverex.smart.home.adv.api.datasource.ICardDataSource
import com.calverex.smart.home.adv.api.bean.HomeDiyCardStyle
import com.calverex.smart.home.adv.api.ui.HomeCardData

/**
 * Finds the content of one type of home card; it follows the home page's lifecycle.
 */
abstract class BaseCardDataSource : DefaultLifecycleObserver, ICardDataSource {

    /**
     * The content to show for the card, or null while there is none.
     */
    abstract override fun queryContentData(data: HomeCardData): HomeCardDataDiff?

    /**
     * The styles the card may switch to, or null when it keeps its style.
     */
    override fun queryStyleChangeData(card: HomeCardData): HomeDiyCardStyle? = null

    /**
     * The content of a card whose source must wait for it; by default the content found at once.
     */
    open suspend fun queryContentDataAsync(data: HomeCardData): HomeCardDataDiff? = queryContentData(data)
}
