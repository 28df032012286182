package com.calverex.smart.home.adv.api.bean

import com.calverex.smart.home.adv.api.ui.HomeCardData
import java.io.Serializable

/**
 * The content of a card that shows only what the card itself holds: a scene or a mini program.
 */
data class SimpleCardBean(
    val cardType: Int,
    val contentId: String?,
    val name: String?,
    val icon: String?,
    val link: String?
) : HomeCardDataDiff, Serializable {

    override fun isSameObject(other: Any?): Boolean =
        other is SimpleCardBean && other.cardType == cardType && other.contentId == contentId

    override fun hasSameContent(other: Any?): Boolean = this == other

    override fun diff(other: Any?): Any = this

    companion object {

        private fun create(data: HomeCardData) =
            SimpleCardBean(data.cardType, data.cardContentId, data.cardName, data.icon, data.cardInfo.link)

        fun createMiniCard(data: HomeCardData): SimpleCardBean = create(data)

        fun createScene(data: HomeCardData): SimpleCardBean = create(data)
    }
}
