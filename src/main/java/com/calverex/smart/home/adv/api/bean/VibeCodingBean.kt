package com.calverex.smart.home.adv.api.bean

import java.io.Serializable

/**
 * The content of the AI coding card: its icon, title and line of text.
 */
data class VibeCodingBean(
    val iconUrl: String?,
    val name: String?,
    val contentName: String?
) : HomeCardDataDiff, Serializable {

    override fun isSameObject(other: Any?): Boolean = other is VibeCodingBean

    override fun hasSameContent(other: Any?): Boolean = this == other

    override fun diff(other: Any?): Any = this
}
