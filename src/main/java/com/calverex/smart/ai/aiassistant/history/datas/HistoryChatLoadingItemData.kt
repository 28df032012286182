package com.calverex.smart.ai.aiassistant.history.datas

/**
 * Data for a loading-state row with view type 4. It defaults to LoadingState.IDLE.
 */
internal data class HistoryChatLoadingItemData(
    val loadingState: LoadingState = LoadingState.IDLE
) : BaseItemData() {

    private val viewType = 4

    /**
     * Items count as the same only when their loading states match, so a change of state is
     * treated as a different item.
     */
    override fun isSameItem(other: IItemData?): Boolean {
        if (other !is HistoryChatLoadingItemData) return false
        return this.loadingState == other.loadingState
    }

    override val itemViewType: Int
        get() = viewType

}
