/*
 * RecyclerView adapter that keeps its items in a DataContainer and delegates all view work: rows
 * come from the ViewProvider, and binding goes through each SimpleViewHolder to the
 * UpdateDelegate.
 */
package com.calverex.smart.dpc.provider.extension

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

open class SimpleAdapter<T>(val context: Context, val viewProvider: ViewProvider, val delegate: UpdateDelegate<T>) : RecyclerView.Adapter<SimpleViewHolder<T>>() {

    /**
     * Lazy, so an overriding createDataContainer in a subclass runs after that subclass is
     * constructed rather than from the base constructor.
     */
    val dataContainerLazy = lazy<DataContainer<T>> {
        createDataContainer()
    }

    val dataContainer: DataContainer<T>
        get() = dataContainerLazy.value

    override fun getItemCount(): Int {
        return dataContainer.size
    }

    override fun onBindViewHolder(holder: SimpleViewHolder<T>, position: Int) {
        // A null item is skipped, leaving the recycled holder showing its previous content.
        dataContainer[position]?.let {
            holder.bindItem(position, it)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SimpleViewHolder<T> {
        return SimpleViewHolder(viewProvider.inflateView(parent), delegate)
    }

    open fun createDataContainer(): DataContainer<T> {
        // The container receives this adapter; subclasses override this to choose another
        // container type.
        return SimpleDataContainer(this)
    }

}
