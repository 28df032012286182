// Stand-in for the maker's floating window library (floatingx): a floating view made, bound and shown or hidden.
package com.calverex.smart.floatingx.listener

import android.view.View
import com.calverex.smart.floatingx.view.FxViewHolder

interface IFxViewLifecycle {
    /** The view became visible or gone. */
    fun a(visibility: Int) {}

    /** The view was made. */
    fun c(view: View) {}

    /** The view's holder is ready. */
    fun d(holder: FxViewHolder) {}
}
