/*
 * Splits gap between the cards of each row so that every column loses the same width, and puts gap
 * above every card after the first row. A layout manager that is not a grid counts as a single
 * column.
 */
package com.calverex.smart.scene.home.widget.padAdapter

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Scene cards in a grid: gap pixels between neighbouring cards and between rows.
 */
class SceneGridItemDecoration(
    private val context: Context,
    private val gap: Int
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        // Views with no adapter position, such as ones being removed, get no offsets from here.
        if (position == RecyclerView.NO_POSITION) return
        val spanCount = (parent.layoutManager as? GridLayoutManager)?.spanCount ?: 1
        val column = position % spanCount
        // With gap 30 and 3 columns, column 0 gets 0 left and 20 right, column 1 gets 10 and 10,
        // and column 2 gets 20 and 0. Neighbours end up 30 apart, and each card gives up 20.
        outRect.left = column * gap / spanCount
        outRect.right = gap - (column + 1) * gap / spanCount
        if (position >= spanCount) outRect.top = gap
    }
}
