package com.calverex.smart.ai.aiassistant.ui

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import com.calverex.smart.ai.assistant.view.AIBarView

/**
 * An AI bar frame that keeps the gestures starting in it: once pressed, its parents no longer
 * intercept the touch, so a drag inside is not taken by a scrolling page.
 */
abstract class InterceptFrameLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AIBarView(context, attrs, defStyleAttr) {

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (ev.actionMasked == MotionEvent.ACTION_DOWN) {
            parent?.requestDisallowInterceptTouchEvent(true)
        }
        return super.dispatchTouchEvent(ev)
    }
}
