package com.calverex.smart.ai.aiassistant.history.datas

/**
 * Data for an empty-state row with view type 6. Two items count as the same when their titles are
 * equal, including when both are null.
 */
internal data class HistoryChatEmptyItemData(
    val title: String? = null,
) : BaseItemData() {

    private val viewType = 6

    override fun isSameItem(other: IItemData?): Boolean {
        if (other !is HistoryChatEmptyItemData) return false
        return this.title == other.title
    }

    override val itemViewType: Int
        get() = viewType
}
