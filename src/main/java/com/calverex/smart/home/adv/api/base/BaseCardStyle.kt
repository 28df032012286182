package com.calverex.smart.home.adv.api.base

import com.calverex.smart.home.adv.api.bean.add.AddEntryBean
import com.calverex.smart.home.adv.api.ui.HomeCardData

/**
 * Picks the style of a card; among several, the one of highest priority decides.
 */
abstract class BaseCardStyle {

    open fun priority(): Int = 0

    /**
     * The style of a card as it comes, or null to leave the choice to others.
     */
    open fun getDefaultCardStyle(data: HomeCardData): Int? = null

    /**
     * The style of a card the user adds, or null to leave the choice to others.
     */
    open fun getAddCardStyle(addEntryBean: AddEntryBean): Int? = null
}
