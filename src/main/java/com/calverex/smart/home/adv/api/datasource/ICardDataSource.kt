/*
 * Gives a card its content as a comparable HomeCardDataDiff, and the larger and smaller styles it
 * may switch to; either may be null.
 */
package com.calverex.smart.home.adv.api.datasource

import com.calverex.smart.home.adv.api.bean.HomeCardDataDiff
import com.calverex.smart.home.adv.api.bean.HomeDiyCardStyle
import com.calverex.smart.home.adv.api.ui.HomeCardData

/**
 * Finds the content of a home card.
 */
interface ICardDataSource {

    fun queryContentData(data: HomeCardData): HomeCardDataDiff?

    fun queryStyleChangeData(card: HomeCardData): HomeDiyCardStyle?
}
