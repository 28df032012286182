package com.calverex.smart.home.adv.api.bean

import java.io.Serializable

/**
 * The content of a dashboard card: its data points, page by page.
 */
data class DpDashBoardCardBean(
    val cardId: Long,
    val pageList: ArrayList<DeviceDpDataPageBean>
) : HomeCardDataDiff, Serializable {

    override fun isSameObject(other: Any?): Boolean = other is DpDashBoardCardBean && other.cardId == cardId

    override fun hasSameContent(other: Any?): Boolean = this == other

    override fun diff(other: Any?): Any = this
}
