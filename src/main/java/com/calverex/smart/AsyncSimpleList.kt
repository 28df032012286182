/*
 * submitList signals onListStartUpdate, then hands a copy to an AsyncListDiffer; once the diff is
 * committed, the differ's list replaces items and onListChanged gets its size.
 */
package com.calverex.smart

import androidx.recyclerview.widget.AdapterListUpdateCallback
import androidx.recyclerview.widget.AsyncDifferConfig
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListUpdateCallback
import com.calverex.smart.home.adv.api.SimpleList

/**
 * A SimpleList whose new data is diffed off the main thread; the bound adapter gets the item
 * changes, and the change callback the new size.
 */
class AsyncSimpleList<T : Any>(diffCallback: DiffUtil.ItemCallback<T>) : SimpleList<T>() {

    /**
     * Each update goes through a fresh AdapterListUpdateCallback around whatever adapter is bound
     * at that moment; with no adapter the update is dropped.
     */
    private val differ = AsyncListDiffer(object : ListUpdateCallback {
        override fun onInserted(position: Int, count: Int) {
            adapter?.let { AdapterListUpdateCallback(it).onInserted(position, count) }
        }

        override fun onRemoved(position: Int, count: Int) {
            adapter?.let { AdapterListUpdateCallback(it).onRemoved(position, count) }
        }

        override fun onMoved(fromPosition: Int, toPosition: Int) {
            adapter?.let { AdapterListUpdateCallback(it).onMoved(fromPosition, toPosition) }
        }

        override fun onChanged(position: Int, count: Int, payload: Any?) {
            adapter?.let { AdapterListUpdateCallback(it).onChanged(position, count, payload) }
        }
    }, AsyncDifferConfig.Builder(diffCallback).build())

    fun submitList(list: List<T>) {
        changeCallback?.onListStartUpdate()
        // The copy keeps later changes to the caller's list out of the pending diff.
        val copy = ArrayList(list)
        differ.submitList(copy) {
            items = differ.currentList
            changeCallback?.onListChanged(items.size)
        }
    }

    override fun setData(list: List<T>) {
        // Clearing the differ reports removal of its current items and empties its list, so a
        // later submitList diffs from nothing.
        differ.submitList(null)
        super.setData(list)
    }
}
