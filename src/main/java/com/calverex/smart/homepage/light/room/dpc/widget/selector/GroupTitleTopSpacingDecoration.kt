/*
 * Adds top spacing above group title items, except for the item at adapter position 0.
 */
package com.calverex.smart.homepage.light.room.dpc.widget.selector

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * 分组标题上方留白（第一个标题除外）
 */
internal class GroupTitleTopSpacingDecoration(private val spacing: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        // position > 0 also skips NO_POSITION (-1) for a view with no adapter position; a title at
        // position 1 still gets the spacing.
        if (position > 0 && parent.adapter?.getItemViewType(position) == LightRoomSelectorItemTypes.GROUP_TITLE) {
            outRect.top = spacing
        }
    }
}
