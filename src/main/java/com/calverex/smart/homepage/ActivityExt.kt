package com.calverex.smart.homepage

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper

/**
 * The activity a context belongs to, or null when it belongs to none.
 */
fun activity(context: Context?): Activity? {
    var current: Context? = context
    while (current is ContextWrapper) {
        if (current is Activity) return current
        current = current.baseContext
    }
    return null
}
