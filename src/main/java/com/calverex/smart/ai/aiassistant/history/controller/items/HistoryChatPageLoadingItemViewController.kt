/*
 * Builds the full-page loading placeholder row with view type 7. New holders are sized to the
 * screen height minus the status and navigation bars, so the placeholder covers the visible page.
 * Each bind starts or stops the loading animation from the data's isLoading flag.
 */
package com.calverex.smart.ai.aiassistant.history.controller.items

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.calverex.smart.ai.aiassistant.databinding.ItemHistoryChatLoadingPageBinding
import com.calverex.smart.ai.aiassistant.history.controller.BaseItemViewController
import com.calverex.smart.ai.aiassistant.history.datas.HistoryChatPageLoadingItemData
import com.calverex.smart.base.utils.ThingBarUtils
import com.calverex.smart.base.utils.ThingScreenUtils

/**
 * 页面加载的Loading占位
 */
internal class HistoryChatPageLoadingItemViewController :
    BaseItemViewController<HistoryChatPageLoadingItemViewHolder, HistoryChatPageLoadingItemData>() {

    private val viewType = 7

    override fun bindItem(
        holder: HistoryChatPageLoadingItemViewHolder,
        data: HistoryChatPageLoadingItemData
    ) {
        // This runs on every bind, so a recycled holder always ends up in the state its current
        // data asks for.
        holder.setLoading(data.isLoading)
    }

    override fun getItemViewType(): Int {
        return viewType
    }

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return HistoryChatPageLoadingItemViewHolder(
            ItemHistoryChatLoadingPageBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
        ).also { holder ->
            val layoutParams = holder.itemView.layoutParams
            // For example, 2400 − 80 − 130 gives 2190 for the row height.
            layoutParams.height =
                ThingScreenUtils.getScreenHeight() - ThingBarUtils.getStatusBarHeight() - ThingBarUtils.getNavigationBarHeight()
            holder.itemView.layoutParams = layoutParams
        }
    }
}
