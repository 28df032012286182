/*
 * Holder for the empty-history row; it keeps only the binding's root, not the binding.
 */
package com.calverex.smart.ai.aiassistant.history.controller.items

import androidx.recyclerview.widget.RecyclerView
import com.calverex.smart.ai.aiassistant.databinding.ItemHistoryChatEmptyPageBinding

internal class HistoryChatPageEmptyItemViewHolder(
    binding: ItemHistoryChatEmptyPageBinding
) : RecyclerView.ViewHolder(binding.root)
