/*
 * Lays out the TV scene list vertically and scrolls by exactly the distance a focused child sticks
 * out past the padded top or bottom edge.
 */
package com.calverex.smart.light.scene.ui.viewholder

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * TV 场景列表：纵向列表，焦点移动时把获得焦点的项完整滚入可见区域
 */
class TvSceneListLayoutManager(context: Context) : LinearLayoutManager(context, VERTICAL, false) {

    override fun requestChildRectangleOnScreen(
        parent: RecyclerView,
        child: View,
        rect: android.graphics.Rect,
        immediate: Boolean,
        focusedChildVisible: Boolean
    ): Boolean {
        val top = child.top - parent.paddingTop
        val bottom = child.bottom - (parent.height - parent.paddingBottom)
        // With top padding 10 and a child at top 4, top is -6 and the list scrolls up 6 px. If
        // both edges overhang, the top wins.
        val dy = when {
            top < 0 -> top
            bottom > 0 -> bottom
            else -> 0
        }
        if (dy == 0) return false
        if (immediate) parent.scrollBy(0, dy) else parent.smoothScrollBy(0, dy)
        return true
    }
}
