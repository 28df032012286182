package com.calverex.smart.light.album.widget

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Even spacing (in dp) between the cells of a grid of [spanCount] columns; the first [headerCount]
 * items take no spacing, and [includeEdge] also spaces the outer edges.
 */
class GalleryItemDecoration(
    private val spanCount: Int,
    private val spacingDp: Int,
    private val headerCount: Int,
    private val includeEdge: Boolean
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view) - headerCount
        if (position < 0) {
            return
        }
        val spacing = (spacingDp * view.resources.displayMetrics.density).toInt()
        val column = position % spanCount
        if (includeEdge) {
            outRect.left = spacing - column * spacing / spanCount
            outRect.right = (column + 1) * spacing / spanCount
            if (position < spanCount) {
                outRect.top = spacing
            }
            outRect.bottom = spacing
        } else {
            outRect.left = column * spacing / spanCount
            outRect.right = spacing - (column + 1) * spacing / spanCount
            if (position >= spanCount) {
                outRect.top = spacing
            }
        }
    }
}
