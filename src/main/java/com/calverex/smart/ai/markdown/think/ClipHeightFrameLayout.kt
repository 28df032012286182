/*
 * Frame layout that caps its own measured height at a set pixel value while its children keep
 * their full measured size; clipChildren hides the overflow.
 */
package com.calverex.smart.ai.markdown.think

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * A frame that shows at most [setMaxVisibleHeight] pixels of its content and clips the rest.
 */
class ClipHeightFrameLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private var maxVisibleHeight = Int.MAX_VALUE

    init {
        clipChildren = true
        clipToPadding = true
    }

    fun setMaxVisibleHeight(height: Int) {
        // An unchanged value skips the relayout.
        if (maxVisibleHeight == height) return
        maxVisibleHeight = height
        requestLayout()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // The children were measured first, so only this frame is shortened; below the cap the
        // height stays as measured.
        if (measuredHeight > maxVisibleHeight) {
            setMeasuredDimension(measuredWidth, maxVisibleHeight)
        }
    }
}
