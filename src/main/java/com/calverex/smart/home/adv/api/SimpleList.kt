/*
 * Holds a list of items for an adapter and a change callback. setData copies the incoming list,
 * tells the callback the update starts, redraws the whole adapter and reports the new size.
 */
package com.calverex.smart.home.adv.api

import androidx.recyclerview.widget.RecyclerView
import com.calverex.smart.OnListChangeCallback

/**
 * A list that feeds one adapter: replacing the items redraws the bound adapter and tells the
 * change callback.
 */
open class SimpleList<T> {

    protected var items: List<T> = emptyList()
    protected var adapter: RecyclerView.Adapter<*>? = null
    protected var changeCallback: OnListChangeCallback? = null

    val list: List<T>
        get() = items

    fun bindAdapter(adapter: RecyclerView.Adapter<*>) {
        this.adapter = adapter
    }

    fun setListChangeCallback(callback: OnListChangeCallback?) {
        changeCallback = callback
    }

    fun getItemCount(): Int = items.size

    fun getItem(position: Int): T = items[position]

    open fun setData(list: List<T>) {
        changeCallback?.onListStartUpdate()
        // Copies the list, so later changes to the caller's list don't reach the adapter unseen.
        items = ArrayList(list)
        // A full redraw, with no item-level change events.
        adapter?.notifyDataSetChanged()
        changeCallback?.onListChanged(items.size)
    }
}
