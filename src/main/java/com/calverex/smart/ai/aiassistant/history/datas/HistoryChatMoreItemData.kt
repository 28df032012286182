package com.calverex.smart.ai.aiassistant.history.datas

/**
 * Data for a "more" row with view type 3. Two items count as the same when their titles are equal,
 * including when both are null.
 */
internal data class HistoryChatMoreItemData(
    val title: String? = null,
) : BaseItemData() {

    private val viewType = 3

    override fun isSameItem(other: IItemData?): Boolean {
        if (other !is HistoryChatMoreItemData) return false
        return this.title == other.title
    }

    override val itemViewType: Int
        get() = viewType
}
