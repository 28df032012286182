/*
 * Builds the empty-page placeholder row with view type 5. Each new holder is stretched to the
 * screen height minus the status and navigation bar heights, so the placeholder fills the visible
 * page. Binding leaves the inflated layout unchanged.
 */
package com.calverex.smart.ai.aiassistant.history.controller.items

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.calverex.smart.ai.aiassistant.databinding.ItemHistoryChatEmptyPageBinding
import com.calverex.smart.ai.aiassistant.history.controller.BaseItemViewController
import com.calverex.smart.ai.aiassistant.history.datas.HistoryChatPageEmptyItemData
import com.calverex.smart.base.utils.ThingBarUtils
import com.calverex.smart.base.utils.ThingScreenUtils

/**
 * 空状态填充的占位
 */
internal class HistoryChatPageEmptyItemViewController :
    BaseItemViewController<HistoryChatPageEmptyItemViewHolder, HistoryChatPageEmptyItemData>() {

    /**
     * This is the same number that HistoryChatPageEmptyItemData reports as its itemViewType.
     */
    private val viewType = 5

    override fun bindItem(
        holder: HistoryChatPageEmptyItemViewHolder,
        data: HistoryChatPageEmptyItemData
    ) {
    }

    override fun getItemViewType(): Int {
        return viewType
    }

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        // Inflating against the parent without attaching gives itemView layout params from the
        // parent, so the height can be changed below.
        return HistoryChatPageEmptyItemViewHolder(
            ItemHistoryChatEmptyPageBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
        ).also { holder ->
            val layoutParams = holder.itemView.layoutParams
            // For example, a screen height of 2400 minus a status bar of 80 and a navigation bar
            // of 130 gives a row height of 2190.
            layoutParams.height =
                ThingScreenUtils.getScreenHeight() - ThingBarUtils.getStatusBarHeight() - ThingBarUtils.getNavigationBarHeight()
            // Setting the params again makes the view lay itself out with the new height.
            holder.itemView.layoutParams = layoutParams
        }
    }
}
