package com.calverex.smart.rooms.business

import com.calverex.smart.home.adv.SimpleCallback
import com.calverex.smart.home.adv.api.ui.HomeCardData
import com.calverex.smart.home.adv.business.HomeBusiness

/**
 * Collects the home page's cards in order and saves them as the home's whole card list.
 */
class AddCards {

    private val cards = ArrayList<HomeCardData>()

    fun addCard(cardType: Int, cardStyle: Int, cardId: Long, cardContentId: String?) = apply {
        cards.add(HomeCardData(cardId = cardId, cardType = cardType, cardStyle = cardStyle, cardContentId = cardContentId))
    }

    fun submit(business: HomeBusiness, callback: SimpleCallback<ArrayList<HomeCardData>>) {
        business.saveCards(ArrayList(cards), callback)
    }
}
