/*
 * Builds the group header rows of the history list with view type 2. It inflates the group layout
 * at its own size and passes each bound item's data to the holder, which sets the title.
 */
package com.calverex.smart.ai.aiassistant.history.controller.items

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.calverex.smart.ai.aiassistant.databinding.ItemHistoryGroupBinding
import com.calverex.smart.ai.aiassistant.history.controller.BaseItemViewController
import com.calverex.smart.ai.aiassistant.history.datas.HistoryChatGroupItemData

internal class HistoryGroupItemViewController :
    BaseItemViewController<HistoryGroupItemViewHolder, HistoryChatGroupItemData>() {

    /**
     * This is the same number that HistoryChatGroupItemData reports as its itemViewType.
     */
    private val viewType = 2

    override fun bindItem(holder: HistoryGroupItemViewHolder, data: HistoryChatGroupItemData) {
        holder.bindTitle(data)
    }

    override fun getItemViewType(): Int {
        return viewType
    }

    /**
     * No height override is applied here, unlike the full-page placeholders, so the header keeps
     * its layout's size.
     */
    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return HistoryGroupItemViewHolder(
            ItemHistoryGroupBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
        )
    }
}
