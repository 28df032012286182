package com.calverex.smart.home.adv.api.bean

import java.io.Serializable

/**
 * A card's style and the styles it may switch to; showStyle is the one its switch offers.
 * state: -1 none, 0 switching, 1 failed, 2 done.
 */
data class HomeDiyCardStyleResult(
    val cardStyle: Int,
    val style: HomeDiyCardStyle,
    var state: Int = -1
) : Serializable {

    val showStyle: Int
        get() = if (cardStyle == style.canEnlargeStyle()) style.canReduceStyle() else style.canEnlargeStyle()

    fun hasSameContent(other: HomeDiyCardStyleResult?): Boolean =
        other != null && other.cardStyle == cardStyle && other.showStyle == showStyle && other.state == state
}
