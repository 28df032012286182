package com.calverex.smart.homepage

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper

/**
 * The page (activity) a context belongs to, for dialogs that need a window; the context itself
 * when it belongs to none.
 */
fun Context.toPageContext(): Context {
    var current: Context? = this
    while (current is ContextWrapper) {
        if (current is Activity) return current
        current = current.baseContext
    }
    return this
}
