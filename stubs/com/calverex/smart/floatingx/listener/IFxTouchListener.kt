// Stand-in for the maker's floating window library (floatingx): touches on a floating view.
package com.calverex.smart.floatingx.listener

import android.view.MotionEvent

interface IFxTouchListener {
    fun onDown() {}

    fun onUp() {}

    /** Dragged to (x, y) in the container. */
    fun b(event: MotionEvent, x: Float, y: Float) {}
}
