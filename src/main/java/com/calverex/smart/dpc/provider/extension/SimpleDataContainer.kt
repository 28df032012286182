/*
 * Stores items in an ArrayList and tells the given adapter of each insert and each clear by
 * position range.
 */
package com.calverex.smart.dpc.provider.extension

import androidx.recyclerview.widget.RecyclerView

open class SimpleDataContainer<T>(private val adapter: RecyclerView.Adapter<*>) : DataContainer<T> {
    private val items = ArrayList<T>()

    override val size: Int
        get() = items.size

    /**
     * A position out of range returns null instead of throwing.
     */
    override fun get(position: Int): T? = items.getOrNull(position)

    override fun add(data: T) {
        items.add(data)
        adapter.notifyItemInserted(items.size - 1)
    }

    override fun clear() {
        val count = items.size
        items.clear()
        adapter.notifyItemRangeRemoved(0, count)
    }
}
