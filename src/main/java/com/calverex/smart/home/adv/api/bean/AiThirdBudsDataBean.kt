package com.calverex.smart.home.adv.api.bean

import java.io.Serializable

/**
 * The content of the AI earbuds and AI translate cards: what they show and the pages they open.
 */
class AiThirdBudsDataBean : HomeCardDataDiff, Serializable {
    var cardIcon: String? = null
    var cardName: String? = null
    var cardDes: String? = null
    var haveDeviceLinkUrl: String? = null
    var homeUrl: String? = null

    override fun isSameObject(other: Any?): Boolean = other is AiThirdBudsDataBean

    override fun hasSameContent(other: Any?): Boolean = other is AiThirdBudsDataBean &&
            other.cardIcon == cardIcon && other.cardName == cardName && other.cardDes == cardDes &&
            other.haveDeviceLinkUrl == haveDeviceLinkUrl && other.homeUrl == homeUrl

    override fun diff(other: Any?): Any = this
}
