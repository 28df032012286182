package com.calverex.smart.home.adv.api.bean

/**
 * A card to add to a home's cards: its type, style and the content it shows.
 */
data class CardAddInfo(
    val cardType: Int,
    val cardStyle: Int,
    val cardContentId: String?,
)
