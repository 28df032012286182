// Stand-in for the maker's floating window library (floatingx): settings of a floating view while it shows.
package com.calverex.smart.floatingx.listener.control

import com.calverex.smart.floatingx.assist.FxDisplayMode
import com.calverex.smart.floatingx.listener.IFxTouchListener
import com.calverex.smart.floatingx.listener.IFxViewLifecycle

interface IFxConfigControl {
    /** Whether the view snaps to the nearer side edge when let go. */
    fun f(enable: Boolean)

    /** Whether the view may be dragged beyond the container's edges. */
    fun e(enable: Boolean)

    fun b(mode: FxDisplayMode)

    fun c(lifecycle: IFxViewLifecycle)

    fun d(listener: IFxTouchListener)

    /** Moves the view to (x, y) in px. */
    fun a(x: Int, y: Int, animate: Boolean)
}
