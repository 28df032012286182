package com.calverex.smart.home.adv.api.ui

import com.calverex.smart.home.adv.api.bean.add.AddEntryBean

/**
 * Picks the style of a card; among several, the one of highest priority decides.
 */
interface ICardStyle {

    fun priority(): Int

    fun getDefaultCardStyle(data: HomeCardData): Int?

    fun getAddCardStyle(addEntryBean: AddEntryBean): Int?
}
