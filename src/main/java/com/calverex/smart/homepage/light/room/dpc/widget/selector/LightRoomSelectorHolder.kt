/*
 * Lays out the room selector card: a title, an edit icon and a nested list of grouped rooms driven
 * by LightRoomSelectorContentAdapter. bindItems passes new rows down, posts a height fix so the
 * card reaches the bottom of its parent, and may post a scroll that brings the selected room to
 * the top and, on TV, another post that focuses it. TV mode hides the edit icon and changes
 * padding and background; in the triple layout the card gets no background and keeps its own
 * height.
 */
package com.calverex.smart.homepage.light.room.dpc.widget.selector

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.calverex.smart.family.bean.RoomBean
import com.calverex.smart.home.ui.light.R
import com.calverex.smart.homepage.light.room.dpc.util.LightHomeLayoutMode
import com.calverex.smart.homepage.light.room.dpc.util.LightHomeWindowMonitor
import com.calverex.smart.homepage.light.room.dpc.util.TvHomeFocusPolicy

internal class LightRoomSelectorHolder(
    itemView: View,
    private val roomClick: (RoomBean) -> Unit,
    private val editClick: (Context) -> Unit
) : RecyclerView.ViewHolder(itemView) {

    private val isTv = LightHomeWindowMonitor.isTvUiMode(itemView.context)
    private val titleView: TextView = itemView.findViewById(R.id.tv_room_selector_title)
    private val editIcon: ImageView = itemView.findViewById(R.id.iv_room_selector_edit)
    private val recyclerView: RecyclerView = itemView.findViewById(R.id.rv_room_selector_list)
    private val layoutManager = LinearLayoutManager(itemView.context)
    private val contentAdapter = LightRoomSelectorContentAdapter(roomClick)
    /**
     * Read once at construction; adjustItemHeight reads the profile again on each call instead.
     */
    private val tripleMode = isTv && LightHomeWindowMonitor.currentProfile
        ?.layoutMode == LightHomeLayoutMode.TRIPLE

    init {
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = contentAdapter
        recyclerView.itemAnimator = null
        recyclerView.overScrollMode = View.OVER_SCROLL_NEVER
        recyclerView.isNestedScrollingEnabled = true
        recyclerView.addItemDecoration(
            GroupTitleTopSpacingDecoration(dp(12))
        )
        if (isTv) {
            TvHomeFocusPolicy.configureRoomCard(itemView, recyclerView)
            itemView.background = if (tripleMode) {
                null
            } else {
                roundedBackground("#1A1A1A", 18f)
            }
            titleView.visibility = View.VISIBLE
            itemView.setPadding(dp(16), dp(14), dp(16), dp(8))
            titleView.setTextColor(Color.WHITE)
            editIcon.visibility = View.GONE
            (recyclerView.layoutParams as? ViewGroup.MarginLayoutParams)?.let { params ->
                val topMargin = dp(4)
                // Layout params are only written back when the margin differs, since setting them
                // requests a new layout.
                if (params.topMargin != topMargin) {
                    params.topMargin = topMargin
                    recyclerView.layoutParams = params
                }
            }
        } else {
            editIcon.setOnClickListener { editClick(itemView.context) }
        }
    }

    private fun dp(value: Int): Int {
        // Converts dp to pixels, dropping the fraction: at density 2.625, dp(12) is 31.5, stored
        // as 31.
        return (value * itemView.resources.displayMetrics.density).toInt()
    }

    // Stretches the card down to the bottom of the parent list, keeping a bottom gap.
    fun adjustItemHeight() {
        val parentRecycler = itemView.parent as? RecyclerView ?: return
        if (isTv && LightHomeWindowMonitor.currentProfile
                ?.layoutMode == LightHomeLayoutMode.TRIPLE
        ) {
            return
        }
        val parentBottomInset = parentRecycler.paddingBottom
        val topOffset = itemView.top
        val bottomMargin = if (isTv) dp(8) else dp(16)
        // Example: a parent 1000 px high with 40 px bottom padding, a card top at 200 and a 16 dp
        // phone gap at density 2 (32 px) give 1000 - 40 - 200 - 32 = 728 px. A result of zero or
        // less leaves the height alone.
        val allowedHeight = parentRecycler.height - parentBottomInset - topOffset - bottomMargin
        if (allowedHeight <= 0) {
            return
        }
        val lp = itemView.layoutParams
        if (lp.height != allowedHeight) {
            lp.height = allowedHeight
            itemView.layoutParams = lp
        }
    }

    fun bindItems(
        items: List<LightRoomSelectorListItem>,
        currentRoomId: Long,
        scrollSelectedIntoView: Boolean,
        focusSelectedRoomOnBind: Boolean
    ) {
        contentAdapter.submitItems(items, currentRoomId)
        // Posted so the card and its parent have been laid out and their top and height are real
        // values.
        itemView.post { adjustItemHeight() }
        if (!scrollSelectedIntoView) {
            return
        }
        recyclerView.post {
            scrollToRoom(currentRoomId, focusSelectedRoomOnBind)
        }
    }

    fun scrollToRoom(currentRoomId: Long, requestRoomFocus: Boolean) {
        val position = contentAdapter.findScrollPosition(currentRoomId)
        if (position < 0) {
            return
        }
        // Offset 0 puts the chosen row, often the group title above the room, at the top of the
        // list.
        layoutManager.scrollToPositionWithOffset(position, 0)
        if (isTv && requestRoomFocus) {
            // Focus waits for another post so the scrolled-to row can be laid out before its
            // holder is looked up.
            recyclerView.post {
                focusRoom(currentRoomId)
            }
        }
    }

    fun focusRoom(currentRoomId: Long) {
        val position = contentAdapter.indexOfRoom(currentRoomId)
        if (position < 0) {
            return
        }
        // Null when the row is not laid out, in which case no focus is requested.
        val viewHolder = recyclerView.findViewHolderForAdapterPosition(position)
        viewHolder?.itemView?.requestFocus()
    }
}
