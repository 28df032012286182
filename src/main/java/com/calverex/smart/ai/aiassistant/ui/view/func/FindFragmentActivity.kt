/*
 * Walks the view's context down through ContextWrapper base contexts until it finds a
 * FragmentActivity, and returns null if the chain ends without one.
 */
package com.calverex.smart.ai.aiassistant.ui.view.func

import android.content.ContextWrapper
import android.view.View
import androidx.fragment.app.FragmentActivity

fun View.findFragmentActivity(): FragmentActivity? {
    var ctx = context
    while (ctx is ContextWrapper) {
        if (ctx is FragmentActivity) return ctx
        ctx = ctx.baseContext
    }
    return null
}
