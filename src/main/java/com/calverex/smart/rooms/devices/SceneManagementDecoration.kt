package com.calverex.smart.rooms.devices

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Even gaps around the cards of the two-column scene grid.
 */
class SceneManagementDecoration : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val gap = (view.resources.displayMetrics.density * 6).toInt()
        outRect.set(gap, gap, gap, gap)
    }
}
