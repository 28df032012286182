package com.calverex.smart.ai.aiassistant.ui

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * A gap of [spaceDp] between the items of a horizontal list, and before the first and after the
 * last when [includeEdge] is set.
 */
class HorizontalSpaceItemDecoration(
    context: Context,
    spaceDp: Int,
    private val includeEdge: Boolean,
) : RecyclerView.ItemDecoration() {

    private val space = (spaceDp * context.resources.displayMetrics.density).toInt()

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        val last = (parent.adapter?.itemCount ?: 0) - 1
        outRect.left = if (position == 0 && !includeEdge) 0 else if (position == 0) space else space / 2
        outRect.right = if (position == last && includeEdge) space else if (position == last) 0 else space / 2
    }
}
