/*
 * Base for the adapter's per-type row controllers: the adapter keys them by getItemViewType and
 * calls bind, which casts holder and data to the controller's types.
 */
package com.calverex.smart.ai.aiassistant.history.controller

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.calverex.smart.ai.aiassistant.history.datas.IItemData

/**
 * Creates and binds the rows of one item view type.
 */
internal abstract class BaseItemViewController<VH : RecyclerView.ViewHolder, D : IItemData> {

    abstract fun getItemViewType(): Int

    abstract fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder

    abstract fun bindItem(holder: VH, data: D)

    /**
     * The casts are unchecked; a mismatched holder or data fails only inside the subclass's
     * bindItem.
     */
    @Suppress("UNCHECKED_CAST")
    fun bind(holder: RecyclerView.ViewHolder, data: IItemData) {
        bindItem(holder as VH, data as D)
    }
}
