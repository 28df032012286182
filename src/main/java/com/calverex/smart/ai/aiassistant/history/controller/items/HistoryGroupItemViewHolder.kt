/*
 * Shows the title of a group header row in the history list.
 */
package com.calverex.smart.ai.aiassistant.history.controller.items

import androidx.recyclerview.widget.RecyclerView
import com.calverex.smart.ai.aiassistant.databinding.ItemHistoryGroupBinding
import com.calverex.smart.ai.aiassistant.history.datas.HistoryChatGroupItemData

internal class HistoryGroupItemViewHolder(private val binding: ItemHistoryGroupBinding) :
    RecyclerView.ViewHolder(binding.root) {

    fun bindTitle(itemData: HistoryChatGroupItemData) {
        // A null title becomes an empty string, which also clears any text left over from a
        // recycled row.
        binding.tvTitle.text = itemData.title ?: ""
    }
}
