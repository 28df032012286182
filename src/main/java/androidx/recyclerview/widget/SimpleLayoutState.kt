/*
 * Tracks the running bottom edge of a left and a right column while a layout manager places items
 * one after another. Whole-row types 1, 4, 5 and 99 start at the greater of the two edges and then
 * level both columns. Half-width types 2 and 3 go into one column, the left one when leftOf is
 * unset, and grow only that column. topFor gives where an item starts, and adjustTop or
 * addMeasuredHeight then advance the edges after it is placed.
 */
package androidx.recyclerview.widget

import android.view.View
import kotlin.math.max
import kotlin.math.min

class SimpleLayoutState(
    var leftTop: Int = 0,
    var rightTop: Int = 0
) {
    fun setAll(value: Int) {
        this.leftTop = value
        this.rightTop = value
    }
    fun topOf(left: Boolean):Int{
        return if (left) leftTop else rightTop
    }
    fun maxTop(): Int {
        return max(leftTop, rightTop)
    }
    fun minTop(): Int {
        return min(leftTop, rightTop)
    }

    /**
     * Any other type starts at 0. Example: with leftTop 120 and rightTop 80, a type 1 item starts
     * at 120, and a type 3 item starts at 120 when leftOf is -1 and at 80 otherwise.
     */
    fun topFor(itemInfo: ItemInfo): Int{
        return when (itemInfo.type) {
            1,
            4,
            5,
            99 -> maxTop()
            2,
            3 -> topOf(itemInfo.isLeftUnset())
            else -> 0
        }
    }

    /**
     * Uses the view's actual decorated position after layout, so whole-row items level both
     * columns at the view's real bottom.
     */
    fun adjustTop(
        lm: RecyclerView.LayoutManager, itemInfo: ItemInfo, view: View, firstLine: Boolean
    ) {
        when (itemInfo.type) {
            1,
            4,
            5,
            99 -> {
                val v = lm.getDecoratedBottom(view)
                setAll(v)
            }
            2,
            3 -> {
                val v = topOf(itemInfo.isLeftUnset())
                // If the left column still sits at the top padding on the first line, both edges
                // first jump to the view's real decorated top. The height added next then counts
                // from where the view actually is.
                if (v == lm.paddingTop && firstLine && itemInfo.isLeftUnset()) {
                    val v = lm.getDecoratedTop(view)
                    setAll(v)
                }
                addHeight(itemInfo.isLeftUnset(), lm.getDecoratedMeasuredHeight(view))
            }
        }
    }

    /**
     * Works from measured heights alone, not positions. Example: edges 120 and 80 with a 50-high
     * whole-row item become 170 and 170.
     */
    fun addMeasuredHeight(lm: RecyclerView.LayoutManager, itemInfo: ItemInfo, view: View) {
        when (itemInfo.type) {
            1,
            4,
            5,
            99 -> {
                setAll(maxTop() + lm.getDecoratedMeasuredHeight(view))
            }
            2,
            3 -> {
                if (itemInfo.isLeftUnset()) {
                    leftTop += lm.getDecoratedMeasuredHeight(view)
                } else {
                    rightTop += lm.getDecoratedMeasuredHeight(view)
                }
            }
        }
    }

    fun addHeight(left:Boolean, height: Int) {
        if (left) {
            this.leftTop += height
        } else {
            this.rightTop += height
        }
    }

}
