/*
 * Extensions that return a component root's delegate, requiring it to be a View and recording it
 * as the delegate view first.
 */
package com.calverex.smart.homepage.toolbar

import android.view.View
import com.calverex.smart.uibizcomponents.external.ComponentBaseRoot

internal fun <T : Any> ComponentBaseRoot<T>.unwrapDelegate(): Any {
    return requireDelegateView()
}

/**
 * Throws IllegalStateException when the delegate is null or is not a View, even though the message
 * mentions only null.
 */
internal fun <T : Any> ComponentBaseRoot<T>.requireDelegateView(): T {
    if (getDelegate() !is View) {
        throw IllegalStateException("delegate must not null")
    }
    setDelegateView(getDelegate() as View)
    return getDelegate()!!
}
