/*
 * Finds the FragmentActivity behind a context by following ContextWrapper base contexts, returning
 * null when a non-wrapper context is reached first.
 */
package com.calverex.smart.homepage.light.room.dpc.widget.weather

import android.content.Context
import android.content.ContextWrapper
import androidx.fragment.app.FragmentActivity

internal fun Context.findFragmentActivity(): FragmentActivity? {
    return unwrapFragmentActivity(this)
}

private tailrec fun unwrapFragmentActivity(context: Context): FragmentActivity? {
    return when (context) {
        is FragmentActivity -> context
        is ContextWrapper -> unwrapFragmentActivity(context.baseContext)
        else -> null
    }
}
