package com.calverex.smart.ai.aiassistant.history.datas

interface IItemData {
    /**
     * Gets the item view type, which is used to identify different item layouts.
     * @return An integer representing the item view type.
     */
    val itemViewType:Int

    /**
     * The empty companion lets extension members be declared on IItemData.Companion.
     */
    companion object

    /**
     * Determines whether two items are the same.
     * @param other The other item data to compare.
     * @return True if the items are the same, false otherwise.
     */
    fun isSameItem(other: IItemData?): Boolean
}
