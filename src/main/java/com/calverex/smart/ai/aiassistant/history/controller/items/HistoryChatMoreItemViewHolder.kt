/*
 * Represents one "more" row of the history list. Binding sets a click handler on the whole row
 * that logs the title and passes the bound data to the optional listener.
 */
package com.calverex.smart.ai.aiassistant.history.controller.items

import androidx.recyclerview.widget.RecyclerView
import com.calverex.smart.ai.aiassistant.databinding.ItemHistoryMoreBinding
import com.calverex.smart.ai.aiassistant.history.datas.HistoryChatMoreItemData
import com.calverex.smart.android.common.utils.L

internal class HistoryChatMoreItemViewHolder(
    private val binding: ItemHistoryMoreBinding,
    private val listener: OnMoreItemClickListener?
) : RecyclerView.ViewHolder(binding.root) {

    fun bind(itemData: HistoryChatMoreItemData) {
        binding.root.setOnClickListener {
            L.i(TAG, "click more item: ${itemData.title}")
            // With a null listener, a click is only logged.
            listener?.onMoreItemClick(itemData)
        }
    }

    companion object {
        private const val TAG = "HistoryChatMoreItemViewHolder"
    }
}
