/*
 * Wraps the full-page loading layout and turns its loading view on or off.
 */
package com.calverex.smart.ai.aiassistant.history.controller.items

import androidx.recyclerview.widget.RecyclerView
import com.calverex.smart.ai.aiassistant.databinding.ItemHistoryChatLoadingPageBinding

internal class HistoryChatPageLoadingItemViewHolder(
    private val binding: ItemHistoryChatLoadingPageBinding
) : RecyclerView.ViewHolder(binding.root) {

    fun setLoading(isLoading: Boolean) {
        // True starts the loading view and false stops it, so one call covers both directions.
        if (isLoading) binding.loadingView.startLoading() else binding.loadingView.stopLoading()
    }
}
