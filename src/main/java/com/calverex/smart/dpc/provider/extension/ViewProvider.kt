/*
 * Builds a view for the given parent layout.
 */
package com.calverex.smart.dpc.provider.extension

import android.view.View
import android.view.ViewGroup

interface ViewProvider {
    fun inflateView(parentLayout: ViewGroup): View
}
