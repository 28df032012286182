package com.calverex.smart.home.adv.api.bean

/**
 * The head card's content: the home name and whether the network is up.
 */
data class HomeHeadBean(val name: String?, val networkAvailable: Boolean) : HomeCardDataDiff {

    override fun isSameObject(other: Any?): Boolean = other is HomeHeadBean

    override fun hasSameContent(other: Any?): Boolean = this == other

    override fun diff(other: Any?): Any = this
}
