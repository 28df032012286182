/*
 * Data for one chat row in the history list, with view type 1.
 */
package com.calverex.smart.ai.aiassistant.history.datas

internal data class HistoryChatItemData(
    val groupTitle: String?,
    var title: String?, // 会话名字
    val chatId: Long?,
    val agentKey: String?,
) : BaseItemData() {

    private val viewType = 1

    /**
     * Identity depends only on chatId, so a renamed chat still counts as the same item. Two rows
     * with null chatId also match.
     */
    override fun isSameItem(other: IItemData?): Boolean {
        if (other !is HistoryChatItemData) return false
        return this.chatId == other.chatId
    }

    /**
     * Content equality compares all four fields, so a change to the title or group still shows up
     * as a difference for the same chatId.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is HistoryChatItemData) return false
        if (chatId != other.chatId) return false
        if (title != other.title) return false
        if (groupTitle != other.groupTitle) return false
        if (agentKey != other.agentKey) return false
        return true
    }

    /**
     * The hash combines the same four fields as equals, with null counting as 0, so equal items
     * hash alike.
     */
    override fun hashCode(): Int {
        var result = chatId?.hashCode() ?: 0
        result = 31 * result + (title?.hashCode() ?: 0)
        result = 31 * result + (groupTitle?.hashCode() ?: 0)
        result = 31 * result + (agentKey?.hashCode() ?: 0)
        return result
    }

    override val itemViewType: Int
        get() = viewType
}
