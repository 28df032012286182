// Stand-in for the maker's floating window library (floatingx): a floating view in one container.
package com.calverex.smart.floatingx.listener.control

import com.calverex.smart.floatingx.view.FxViewHolder

interface IFxScopeControl {
    fun show()

    fun cancel()

    fun b(): IFxConfigControl

    /** Runs block on the view's holder now, or once the view is made. */
    fun d(block: (FxViewHolder) -> Unit)

    /** Moves the view to (x, y) in px. */
    fun a(x: Float, y: Float, animate: Boolean)
}
