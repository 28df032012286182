/*
 * Lays out the settings page as one row per group: each row has a title and a vertical container,
 * and the group's items are inflated into that container by hand at every bind. Card groups get
 * inner item views with an optional subtitle, renewal time and right action, plus a points bar in
 * upgrade-service groups; history groups get chat, more or empty rows. Every tap is forwarded to
 * the constructor's callbacks.
 */
package com.calverex.smart.ai.aiassistant.setting

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.calverex.smart.ai.aiassistant.R
import com.calverex.smart.ai.aiassistant.history.controller.items.OnChatItemClickListener
import com.calverex.smart.ai.aiassistant.history.controller.items.OnMoreItemClickListener
import com.calverex.smart.ai.aiassistant.history.datas.HistoryChatEmptyItemData
import com.calverex.smart.ai.aiassistant.history.datas.HistoryChatItemData
import com.calverex.smart.ai.aiassistant.history.datas.HistoryChatMoreItemData
import com.calverex.smart.ai.aiassistant.history.utils.OnSwipeMenuItemClickListener
import com.calverex.smart.ai.aiassistant.history.utils.showSwipeMenu

/**
 * Settings page cards: each card group and the history group is one row holding its inner items.
 */
class GroupSettingAdapter internal constructor(
    items: List<SettingItem>,
    private val onItemClick: (SettingItem.InnerItem) -> Unit,
    private val onPointsCenterClick: () -> Unit,
    private val onChatItemClickListener: OnChatItemClickListener,
    private val onMoreItemClickListener: OnMoreItemClickListener,
    private val onSwipeMenuItemClickListener: OnSwipeMenuItemClickListener,
) : RecyclerView.Adapter<GroupSettingAdapter.GroupViewHolder>() {

    /**
     * Replaced only through updateData, which redraws every row.
     */
    var items: List<SettingItem> = items
        private set

    fun updateData(newItems: List<SettingItem>) {
        items = newItems
        // Every row is rebound, since no per-item diff is computed.
        notifyDataSetChanged()
    }

    class GroupViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.tv_group_title)
        val container: LinearLayout = view.findViewById(R.id.ll_group_items)
    }

    /**
     * Wraps a bare history row so that it can be passed to showSwipeMenu.
     */
    private class RowHolder(view: View) : RecyclerView.ViewHolder(view)

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GroupViewHolder =
        GroupViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.ai_setting_group, parent, false))

    override fun onBindViewHolder(holder: GroupViewHolder, position: Int) {
        // A recycled holder still carries the previous group's views, so they are cleared before
        // this group's are added.
        holder.container.removeAllViews()
        when (val item = items[position]) {
            is SettingItem.CardGroup -> {
                bindTitle(holder.title, item.title)
                item.data.forEach { holder.container.addView(innerItemView(holder.container, item.groupType, it)) }
            }

            is SettingItem.HistoryChatGroup -> {
                bindTitle(holder.title, item.title)
                // Items of an unknown type give no row and are skipped.
                item.data.forEach { data -> historyRow(holder.container, data)?.let { holder.container.addView(it) } }
            }
        }
    }

    private fun bindTitle(view: TextView, title: String?) {
        view.text = title
        view.visibility = if (title.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    private fun innerItemView(parent: ViewGroup, groupType: CardGroupType, item: SettingItem.InnerItem): View {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.ai_setting_inner_item, parent, false)
        view.findViewById<TextView>(R.id.tv_item_title).text =
            if (item.titleSuffix.isNullOrEmpty()) item.title else item.title + item.titleSuffix
        showText(view.findViewById(R.id.tv_item_sub_title), item.subTitle)
        showText(view.findViewById(R.id.tv_item_renew_time), item.renewTime)
        val rightAction = view.findViewById<TextView>(R.id.tv_item_right_action)
        showText(rightAction, item.rightAction)
        val progress = view.findViewById<ProgressBar>(R.id.pb_item_points)
        val maxPoints = item.maxPoints
        // The points bar shows only in upgrade-service groups with a positive maximum; for
        // example, max 100 with a null current value gives a bar at 0 of 100. Otherwise the bar
        // keeps whatever visibility the layout gives it.
        if (groupType == CardGroupType.UPGRADE_SERVICE && maxPoints != null && maxPoints > 0) {
            progress.max = maxPoints
            progress.progress = item.currentPoints ?: 0
            progress.visibility = View.VISIBLE
            // A tap on the bar goes to the points center callback and not to the item click.
            progress.setOnClickListener { onPointsCenterClick() }
        }
        view.setOnClickListener { onItemClick(item) }
        // The right action and the whole row report the same item click.
        rightAction.setOnClickListener { onItemClick(item) }
        return view
    }

    /**
     * Null or empty text hides the view, so each row shows only the fields its item has.
     */
    private fun showText(view: TextView, text: String?) {
        view.text = text
        view.visibility = if (text.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    private fun historyRow(parent: ViewGroup, data: Any): View? {
        val inflater = LayoutInflater.from(parent.context)
        return when (data) {
            is HistoryChatItemData -> {
                // The chat row layout's root must be a TextView, or this cast throws.
                val row = inflater.inflate(R.layout.item_history_chat, parent, false) as TextView
                row.text = data.title.orEmpty()
                row.setOnClickListener { onChatItemClickListener.onChatItemClick(data) }
                row.setOnLongClickListener {
                    // Without a chatId, no menu is shown and the long click is not consumed.
                    val chatId = data.chatId ?: return@setOnLongClickListener false
                    showSwipeMenu(RowHolder(row), chatId, data.title.orEmpty(), onSwipeMenuItemClickListener)
                    true
                }
                row
            }

            is HistoryChatMoreItemData -> inflater.inflate(R.layout.item_history_more, parent, false).apply {
                setOnClickListener { onMoreItemClickListener.onMoreItemClick(data) }
            }

            is HistoryChatEmptyItemData -> (inflater.inflate(R.layout.item_history_chat, parent, false) as TextView).apply {
                setText(R.string.ai_assistant_history_empty)
            }

            else -> null
        }
    }
}
