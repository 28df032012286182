package com.calverex.smart.home.adv.card

import com.calverex.smart.home.adv.api.bean.HomeCardDataDiff

/**
 * The empty home page's content; simplify leaves room for recommended cards below it.
 */
data class HomeEmptyBean(
    val simplify: Boolean,
    val hasDevices: Boolean,
    val visible: Boolean = true,
    val isEnableNGAssistant: Boolean = false
) : HomeCardDataDiff {

    override fun isSameObject(other: Any?): Boolean = other is HomeEmptyBean

    override fun hasSameContent(other: Any?): Boolean = this == other

    override fun diff(other: Any?): Any = this
}
