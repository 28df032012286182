package com.calverex.smart.ai.aiassistant.history.datas

/**
 * Data for a group header row with view type 2. Headers count as the same item when their titles
 * are equal, including when both are null.
 */
internal data class HistoryChatGroupItemData(
    val title: String?,
) : BaseItemData() {

    private val viewType = 2

    override fun isSameItem(other: IItemData?): Boolean {
        if (other !is HistoryChatGroupItemData) return false
        return this.title == other.title
    }

    override val itemViewType: Int
        get() = viewType
}
