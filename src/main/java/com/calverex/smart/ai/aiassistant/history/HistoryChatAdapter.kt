/*
 * Shows the history list by handing each row to a controller picked by the row's view type. The
 * view model submits lists of IItemData; DIFF matches rows by isSameItem and compares them by
 * equality, and each type's controller creates its holder and binds its data. Clicks on chat rows
 * and on an idle paging row go out through the two listeners given to the constructor.
 */
package com.calverex.smart.ai.aiassistant.history

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.calverex.smart.ai.aiassistant.R
import com.calverex.smart.ai.aiassistant.history.controller.BaseItemViewController
import com.calverex.smart.ai.aiassistant.history.controller.items.HistoryChatPageEmptyItemViewController
import com.calverex.smart.ai.aiassistant.history.controller.items.HistoryChatPageLoadingItemViewController
import com.calverex.smart.ai.aiassistant.history.controller.items.HistoryGroupItemViewController
import com.calverex.smart.ai.aiassistant.history.controller.items.OnChatItemClickListener
import com.calverex.smart.ai.aiassistant.history.controller.items.OnIdleClickListener
import com.calverex.smart.ai.aiassistant.history.datas.HistoryChatItemData
import com.calverex.smart.ai.aiassistant.history.datas.HistoryChatLoadingItemData
import com.calverex.smart.ai.aiassistant.history.datas.IItemData
import com.calverex.smart.ai.aiassistant.history.datas.LoadingState

/**
 * 历史会话列表：每种条目类型由一个 controller 创建和绑定
 */
internal class HistoryChatAdapter(
    private val onIdleClickListener: OnIdleClickListener?,
    private val onChatItemClickListener: OnChatItemClickListener?,
) : ListAdapter<IItemData, RecyclerView.ViewHolder>(DIFF) {

    /**
     * Keyed by each controller's own view type; associateBy keeps the last controller when two
     * report the same type.
     */
    private val controllers: Map<Int, BaseItemViewController<*, *>> = listOf(
        ChatItemViewController(),
        HistoryGroupItemViewController(),
        LoadingItemViewController(),
        HistoryChatPageEmptyItemViewController(),
        HistoryChatPageLoadingItemViewController(),
    ).associateBy { it.getItemViewType() }

    override fun getItemViewType(position: Int): Int = getItem(position).itemViewType

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // A row type with no controller fails when its holder is created, with the type in the
        // message.
        val controller = controllers[viewType] ?: throw IllegalArgumentException("no controller for view type $viewType")
        return controller.onCreateViewHolder(parent)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)
        // Binding looks the controller up again by the item's type; a missing one leaves the
        // holder unbound.
        controllers[item.itemViewType]?.bind(holder, item)
    }

    /**
     * Null for a position outside the list, such as RecyclerView.NO_POSITION (-1), and for group,
     * loading or empty rows; the swipe helper relies on this to pick swipeable rows.
     */
    fun chatItemAt(position: Int): HistoryChatItemData? = currentList.getOrNull(position) as? HistoryChatItemData

    private class TextViewHolder(val textView: TextView) : RecyclerView.ViewHolder(textView)

    private inner class ChatItemViewController : BaseItemViewController<TextViewHolder, HistoryChatItemData>() {
        override fun getItemViewType(): Int = 1

        /**
         * The layout's root must itself be a TextView, or the cast throws.
         */
        override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder =
            TextViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_history_chat, parent, false) as TextView)

        override fun bindItem(holder: TextViewHolder, data: HistoryChatItemData) {
            holder.textView.text = data.title.orEmpty()
            // The listener is set on every bind so a recycled holder reports the chat it now
            // shows, not an earlier one.
            holder.textView.setOnClickListener { onChatItemClickListener?.onChatItemClick(data) }
        }
    }

    private inner class LoadingItemViewController : BaseItemViewController<TextViewHolder, HistoryChatLoadingItemData>() {
        override fun getItemViewType(): Int = 4

        override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder =
            TextViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_history_loading, parent, false) as TextView)

        /**
         * An idle row retries the next page on click; a loading row ignores clicks.
         */
        override fun bindItem(holder: TextViewHolder, data: HistoryChatLoadingItemData) {
            val idle = data.loadingState == LoadingState.IDLE
            holder.textView.setText(if (idle) R.string.ai_assistant_history_load_more else R.string.ai_assistant_history_loading)
            holder.textView.setOnClickListener(if (idle) { view -> onIdleClickListener?.onIdleClick(view) } else null)
        }
    }

    companion object {
        /**
         * areContentsTheSame uses equals, so a renamed chat, being a copy with a new title, counts
         * as changed and is rebound.
         */
        private val DIFF = object : DiffUtil.ItemCallback<IItemData>() {
            override fun areItemsTheSame(oldItem: IItemData, newItem: IItemData): Boolean = oldItem.isSameItem(newItem)

            override fun areContentsTheSame(oldItem: IItemData, newItem: IItemData): Boolean = oldItem == newItem
        }
    }
}
