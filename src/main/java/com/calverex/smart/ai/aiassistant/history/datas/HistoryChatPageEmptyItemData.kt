package com.calverex.smart.ai.aiassistant.history.datas

/**
 * 空状态填充的占位
 */
internal data class HistoryChatPageEmptyItemData(
    val title: String? = null,
) : BaseItemData() {

    /**
     * Must stay 5 to match HistoryChatPageEmptyItemViewController, which inflates the full-height
     * placeholder.
     */
    private val viewType = 5

    override fun isSameItem(other: IItemData?): Boolean {
        if (other !is HistoryChatPageEmptyItemData) return false
        return this.title == other.title
    }

    override val itemViewType: Int
        get() = viewType
}
