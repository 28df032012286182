package com.calverex.smart.scene.home.tab.app

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Grid spacing for the app list and for the items that follow the app, empty and title blocks.
 */
internal class AppGridItemDecoration(
    private val phoneSpacing: Int,
    private val padSpacing: Int,
    private val padSpanCount: Int,
    private val appCountProvider: () -> Int,
    private val emptyCountProvider: () -> Int,
    private val titleCountProvider: () -> Int,
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State,
    ) {
        val layoutManager = parent.layoutManager as? GridLayoutManager ?: return
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) return

        // Cleared before any early return, so title, empty, full-width and unresolved items all
        // end up with zero insets.
        outRect.setEmpty()

        val spanCount = layoutManager.spanCount
        val spanSize = layoutManager.spanSizeLookup.getSpanSize(position)
        // An item that fills the whole row has no column gap to split.
        if (spanSize >= spanCount) return

        val currentAppCount = appCountProvider()
        val currentEmptyCount = emptyCountProvider()
        val currentItemCount = currentAppCount + currentEmptyCount + titleCountProvider()
        val isAppBlock = position < currentAppCount
        // Items placed after the app, empty and title blocks
        val isRecommendBlock = position >= currentItemCount
        if (!isAppBlock && !isRecommendBlock) return

        // Wide grids use the pad spacing, narrower ones the phone spacing.
        val spacing = if (spanCount >= padSpanCount) padSpacing else phoneSpacing
        val spanIndex = layoutManager.spanSizeLookup.getSpanIndex(position, spanCount)

        // Split the column gap by span position so the outer edges get no inset.
        outRect.left = spacing * spanIndex / spanCount
        // With spacing 12 and 4 spans, index 0 gets right 9, index 1 gets left 3 and right 6, so
        // each gap adds up to 12 and the outer edges stay at 0.
        outRect.right = spacing * (spanCount - spanIndex - spanSize) / spanCount

        // Apps below the first row get the row gap on top.
        if (isAppBlock && position >= spanCount) {
            outRect.top = spacing
        }
    }
}
