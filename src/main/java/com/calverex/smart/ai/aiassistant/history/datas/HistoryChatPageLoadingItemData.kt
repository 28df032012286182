/*
 * Represents the paging loading row of the history chat list as a list item with a fixed view
 * type. Identity, equality and hash all depend only on isLoading, so any two instances with the
 * same flag count as the same item and as equal.
 */
package com.calverex.smart.ai.aiassistant.history.datas

internal class HistoryChatPageLoadingItemData(val isLoading: Boolean = false) : BaseItemData() {
    override val itemViewType: Int = VIEW_TYPE_HISTORY_CHAT_PAGE_LOADING_ITEM


    override fun isSameItem(data: IItemData?): Boolean {
        if (data !is HistoryChatPageLoadingItemData) {
            return false
        }

        return isLoading == data.isLoading
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is HistoryChatPageLoadingItemData) {
            return false
        }

        return isLoading == other.isLoading
    }

    override fun hashCode(): Int {
        return isLoading.hashCode()
    }

    override fun toString(): String {
        return "HistoryChatPageLoadingItemData(isLoading=$isLoading)"
    }

    companion object {
        private const val VIEW_TYPE_HISTORY_CHAT_PAGE_LOADING_ITEM = 7
    }
}
