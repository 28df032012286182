/*
 * Holds the registry that maps item view type numbers to the controllers that create and bind
 * holders for them. The adapter reads its map directly on each create and bind. Controllers are
 * stored under a widened generic type through an unchecked cast. Because of that, each must only
 * receive the holder and model types it was written for.
 */
package com.calverex.smart.space.container.controller

import androidx.recyclerview.widget.RecyclerView
import com.calverex.smart.space.api.controller.IItemViewController
import com.calverex.smart.space.api.model.ISpaceLayoutUIModel
import com.calverex.smart.space.container.utils.SpaceLogUtil

class ItemViewControllerHandler {

    private val _itemViewControllerMap =
        hashMapOf<Int, IItemViewController<RecyclerView.ViewHolder, ISpaceLayoutUIModel<*>>>()

    init {
        SpaceLogUtil.logDebug("ItemViewControllerHandler-init")
    }

    fun addController(
        itemType: Int,
        itemViewController: IItemViewController<out RecyclerView.ViewHolder, out ISpaceLayoutUIModel<*>>
    ) {
        SpaceLogUtil.logDebug("ItemViewControllerHandler-add-itemType:$itemType")
        // The first registration wins: adding a second controller for the same type is ignored and
        // does not replace the first.
        if (!_itemViewControllerMap.keys.contains(itemType)) {
            _itemViewControllerMap[itemType] =
                itemViewController as IItemViewController<RecyclerView.ViewHolder, ISpaceLayoutUIModel<*>>
        }
    }

    fun clear() {
        SpaceLogUtil.logDebug("ItemViewControllerHandler-clear")
    }

    fun getController(itemType: Int): IItemViewController<RecyclerView.ViewHolder, ISpaceLayoutUIModel<*>>? {
        SpaceLogUtil.logDebug("ItemViewControllerHandler-get-itemType:$itemType  allKeys:${_itemViewControllerMap.keys.joinToString()}")
        // Returns null for an unregistered type; the log lists every registered key to help trace
        // such misses.
        return if (_itemViewControllerMap.containsKey(itemType)) _itemViewControllerMap[itemType] else null
    }

    /**
     * Returns the live map, not a copy, so callers see later registrations.
     */
    fun getControllerMap(): HashMap<Int, IItemViewController<RecyclerView.ViewHolder, ISpaceLayoutUIModel<*>>> =
        _itemViewControllerMap
}
