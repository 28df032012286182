/*
 * Callbacks for a row view: once after inflation, then on each bind with its position and data.
 */
package com.calverex.smart.dpc.provider.extension

import android.view.View

interface UpdateDelegate<T> {
    fun viewInflated(view: View)

    fun onViewBound(position: Int, view: View, data: T)
}
