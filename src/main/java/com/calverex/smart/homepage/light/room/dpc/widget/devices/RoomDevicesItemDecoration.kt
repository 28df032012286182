/*
 * Sets spacing around each item in a room-device grid. Every item gets a top margin; full-width
 * items get equal side insets, and other items get a full margin on one side and half on the
 * other. Each result is saved as view tags, so an item with no adapter position, such as one being
 * removed, keeps its last offsets.
 */
package com.calverex.smart.homepage.light.room.dpc.widget.devices

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.calverex.smart.homepage.dimenToPx
import com.calverex.smart.light.scene.home.R
import com.calverex.smart.theme.R as ThemeR

class RoomDevicesItemDecoration : RecyclerView.ItemDecoration() {

    private val space: Int by lazy {
        dimenToPx(ThemeR.dimen.r)
    }

    private val margin: Int by lazy {
        dimenToPx(ThemeR.dimen.q)
    }

    /**
     * Integer division, so an odd margin such as 15 px gives 7.
     */
    val halfMargin: Int by lazy {
        margin / 2
    }

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        val layoutManager = parent.layoutManager
        // Other layout managers get no offsets from this decoration.
        if (layoutManager is GridLayoutManager) {
            val vh = parent.getChildViewHolder(view)
            if (vh.bindingAdapterPosition == RecyclerView.NO_POSITION) {
                // Item is being removed or not yet bound: reuse the offsets stored on the view
                val left = view.getTag(R.id.C) as? Int ?: 0
                val top = view.getTag(R.id.E) as? Int ?: 0
                val right = view.getTag(R.id.D) as? Int ?: 0
                val bottom = view.getTag(R.id.B) as? Int ?: 0
                outRect.set(left, top, right, bottom)
            } else {
                val spanIndex = layoutManager.spanSizeLookup.getSpanIndex(
                    vh.bindingAdapterPosition,
                    layoutManager.spanCount
                )
                val spanSize = layoutManager.spanSizeLookup.getSpanSize(
                    vh.bindingAdapterPosition
                )
                // Bottom is never set here, so the tag stored below holds whatever outRect already
                // had.
                outRect.top = margin
                if (spanSize == layoutManager.spanCount) {
                    outRect.left = space
                    outRect.right = space
                } else {
                    // First span: left margin, right halfMargin; later spans mirror it, so two
                    // adjacent items are halfMargin + halfMargin apart.
                    outRect.left = if (spanIndex == 0) margin else halfMargin
                    outRect.right = if (spanIndex == 0) halfMargin else margin
                }
                // These tags feed the NO_POSITION branch above.
                view.setTag(R.id.C, outRect.left)
                view.setTag(R.id.E, outRect.top)
                view.setTag(R.id.D, outRect.right)
                view.setTag(R.id.B, outRect.bottom)
            }
        }
    }
}
