/*
 * Spreads one horizontal gap evenly over the columns of a grid and puts a vertical gap above every
 * row after the first. The column comes from the adapter position modulo the span count. Both gap
 * sizes are read from dimension resources on first use.
 */
package com.calverex.smart.homepage.light.room.dpc.widget.execution

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.calverex.smart.base.R
import com.calverex.smart.homepage.dimenToPx

/**
 * 场景卡片网格间距装饰器。
 *
 *
 * 为网格排列的场景卡片提供水平与垂直间距。
 *
 * @param spanCount 每行展示的列数，用于计算水平间距
 */
class GridSpacingItemDecoration(private val spanCount: Int) :
    RecyclerView.ItemDecoration() {

    /**
     * 垂直间距，首次使用时读取资源。
     */
    private val verticalSpacing: Int by lazy { defaultVerticalSpacing() }

    /**
     * 水平间距，首次使用时读取资源。
     */
    private val horizontalSpacing: Int by lazy { defaultHorizontalSpacing() }

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        val position = parent.getChildAdapterPosition(view)
        // Views being removed or not yet bound have no adapter position, so they get no offsets.
        if (position == RecyclerView.NO_POSITION) {
            outRect.setEmpty()
            return
        }

        // Keeps the modulo and division safe when spanCount is zero or negative.
        val columnCount = spanCount.coerceAtLeast(1)
        val column = position % columnCount
        // With spanCount 3 and spacing 30, the columns get left/right of 0/20, 10/10 and 20/0.
        // Each gap between neighbours is 30, and every item loses the same 20 px of width.
        outRect.left = horizontalSpacing * column / columnCount
        outRect.right = horizontalSpacing - (column + 1) * horizontalSpacing / columnCount
        outRect.top = 0
        outRect.bottom = 0

        // Positions 0 to spanCount-1 form the first row and get no top gap.
        if (position >= spanCount) {
            outRect.top = verticalSpacing
        }
    }

    /**
     * 读取默认间距资源。
     */
    companion object {
        private fun defaultVerticalSpacing(): Int = dimenToPx(R.dimen.h)
        private fun defaultHorizontalSpacing(): Int = dimenToPx(R.dimen.j)
    }
}
