/*
 * Lays out every adapter item in one non-scrolling vertical column at full content width. Each
 * pass scraps all attached views, then walks the positions in order. It tracks the next top edge
 * and the height used so far. Items that wrap their content take their measured height, and an
 * item holding room_center_content gets whatever height remains.
 */
package com.calverex.smart.homepage.light.room.dpc

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.calverex.smart.light.scene.home.R

/**
 * Non-scrolling vertical LayoutManager for TV: items are stacked full-width with a gap between them.
 * Ordinary items wrap their content; the center item takes the height left after the items above it.
 */
class TvCenterColumnLayoutManager(context: Context, private val sectionGapPx: Int) : LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false) {

    init {
        // Layout params are rewritten on every pass, so children are measured afresh rather than
        // from a cached size.
        isMeasurementCacheEnabled = false
    }

    /**
     * An item counts as the center one when its view tree contains room_center_content.
     */
    private fun isCenterItem(view: View): Boolean = view.findViewById<View>(R.id.room_center_content) != null

    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        if (itemCount == 0) {
            detachAndScrapAttachedViews(recycler)
            return
        }

        detachAndScrapAttachedViews(recycler)
        val contentWidth = width - paddingLeft - paddingRight
        // Before the view has a size, the pass ends after scrapping and leaves no children
        // attached.
        if (contentWidth <= 0 || height <= 0) return
        val availableHeight = height - paddingTop - paddingBottom

        var offsetY = paddingTop
        var occupiedHeight = 0

        for (i in 0 until itemCount) {
            val view = recycler.getViewForPosition(i)
            addView(view)
            val lp = view.layoutParams as RecyclerView.LayoutParams

            val spaceBefore: Int
            val heightForChild: Int

            if (isCenterItem(view)) {
                // The gap is added only once some item has taken space, so the first item sits
                // right at the top padding.
                spaceBefore = if (occupiedHeight > 0) sectionGapPx else 0
                // For example, with 1000 px available, one 200 px item above and a 16 px gap, this
                // gives 1000 - 200 - 16 = 784 px, clamped so it never goes below zero.
                heightForChild = (availableHeight - occupiedHeight - spaceBefore).coerceAtLeast(0)
                lp.width = contentWidth
                lp.height = heightForChild
                view.layoutParams = lp
                measureChildWithMargins(view, 0, 0)
                val top = offsetY + spaceBefore
                layoutDecorated(view, paddingLeft, top, paddingLeft + contentWidth, top + heightForChild)
                offsetY = top + heightForChild
            } else {
                lp.width = contentWidth
                lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
                view.layoutParams = lp
                measureChildWithMargins(view, 0, 0)
                spaceBefore = if (occupiedHeight > 0) sectionGapPx else 0
                heightForChild = getDecoratedMeasuredHeight(view)
                val top = offsetY + spaceBefore
                layoutDecorated(view, paddingLeft, top, paddingLeft + contentWidth, top + heightForChild)
                offsetY = top + heightForChild
            }
            // Running total of height used, which a later center item subtracts from the available
            // height.
            occupiedHeight += spaceBefore + heightForChild
        }
    }

    override fun canScrollVertically(): Boolean = false
}
