package com.calverex.smart.homepage.light.room.dpc

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.calverex.smart.homepage.dimenToPx
import com.calverex.smart.theme.R
import com.calverex.smart.light.scene.home.R as SceneHomeR

/**
 * Item decoration for light room cards.
 * Applies the same spacing around every item.
 *
 * @param horizontalSpaceRes Resource ID for horizontal spacing
 * @param verticalSpaceRes Resource ID for vertical spacing
 */
class LightRoomItemDecoration(
    horizontalSpaceRes: Int = R.dimen.item_horizontal_space,
    verticalSpaceRes: Int = R.dimen.item_vertical_space
) : RecyclerView.ItemDecoration() {

    /**
     * Resolved lazily on first use; every positioned item gets these same offsets.
     */
    private val horizontalSpace by lazy { dpToHorizontalPx(horizontalSpaceRes) }
    private val verticalSpace by lazy { dpToVerticalPx(verticalSpaceRes) }
    private val gapSpace by lazy { defaultSpacePx() }
    private val halfGapSpace by lazy { gapSpace / 2 }

    /**
     * Convert horizontal dimension resource to pixels.
     */
    private fun dpToHorizontalPx(res: Int): Int {
        return dimenToPx(res)
    }

    /**
     * Convert vertical dimension resource to pixels.
     */
    private fun dpToVerticalPx(res: Int): Int {
        return dimenToPx(res)
    }

    /**
     * Default gap space in pixels.
     */
    private fun defaultSpacePx(): Int {
        return dimenToPx(R.dimen.item_gap)
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // bindingAdapterPosition is -1 (NO_POSITION) while the holder is being removed or its
        // adapter data is stale.
        val holderPosition = parent.getChildViewHolder(view).bindingAdapterPosition

        // Special case: position -1 (no position) - use cached tag values
        if (holderPosition == -1) {
            // A view never measured with a valid position has no tags and gets zero offsets.
            val cachedLeft = view.getTag(SceneHomeR.id.item_offset_left) as Int? ?: 0
            val cachedTop = view.getTag(SceneHomeR.id.item_offset_top) as Int? ?: 0
            val cachedRight = view.getTag(SceneHomeR.id.item_offset_right) as Int? ?: 0
            val cachedBottom = view.getTag(SceneHomeR.id.item_offset_bottom) as Int? ?: 0
            outRect.set(cachedLeft, cachedTop, cachedRight, cachedBottom)
            return
        }

        // Set uniform spacing
        outRect.left = horizontalSpace
        // Left and right are equal, and top and bottom are equal, so two adjacent items are
        // separated by twice verticalSpace.
        outRect.right = horizontalSpace
        outRect.bottom = verticalSpace
        outRect.top = verticalSpace

        // Cache for position -1 handling
        view.setTag(SceneHomeR.id.item_offset_left, outRect.left)
        // The cached values let a later NO_POSITION pass keep this spacing rather than collapse to
        // zero.
        view.setTag(SceneHomeR.id.item_offset_top, outRect.top)
        view.setTag(SceneHomeR.id.item_offset_right, outRect.right)
        view.setTag(SceneHomeR.id.item_offset_bottom, outRect.bottom)
    }
}
