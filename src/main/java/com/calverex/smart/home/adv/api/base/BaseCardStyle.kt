package com.calverex.smart.home.adv.api.base

import com.calverex.smart.home.adv.api.bean.add.AddEntryBean
import com.calverex.smart.home.adv.api.ui.HomeCardData
import com.calverex.smart.home.adv.api.ui.ICardStyle

/**
 * The style choice of cards of one type that a card offers in its own style.
 */
abstract class BaseCardStyle(val cardType: Int, val cardStyle: Int) : ICardStyle {

    override fun priority(): Int = 0

    /**
     * The style of a card as it comes, or null to leave the choice to others.
     */
    override fun getDefaultCardStyle(data: HomeCardData): Int? = null

    /**
     * The style of a card the user adds, or null to leave the choice to others.
     */
    override fun getAddCardStyle(addEntryBean: AddEntryBean): Int? = null
}
