package com.calverex.security.armed.component

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

/**
 * The security home's pull-to-refresh layout: it leaves the touch to its child while the child
 * says it is scrolled.
 */
class SwipeToLoadLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    com.calverex.smart.uispecs.component.SwipeToLoadLayout(context, attrs) {

    private var childScrolled: () -> Boolean = { false }

    fun setSwipeChildScroll(childScrolled: () -> Boolean) {
        this.childScrolled = childScrolled
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean =
        if (childScrolled()) false else super.onInterceptTouchEvent(ev)
}
