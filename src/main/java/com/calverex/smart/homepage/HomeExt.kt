/*
 * Gathers small helpers for the home page. They walk a context's wrapper chain up to its Activity,
 * read strings and pixel sizes from the application's resources, and fetch the current activity
 * from the context manager.
 */
package com.calverex.smart.homepage

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import androidx.annotation.DimenRes
import androidx.annotation.StringRes
import androidx.fragment.app.FragmentActivity
import com.calverex.smart.ContextManager
import com.calverex.smart.api.MicroContext

/**
 * The activity this context is or wraps, or null.
 */
fun Context?.findActivity(): Activity? {
    var current = this
    while (current is ContextWrapper) {
        if (current is Activity) return current
        current = current.baseContext
    }
    return null
}

fun getResString(@StringRes resId: Int): String = MicroContext.getApplication().getString(resId)

/**
 * getDimensionPixelSize rounds to whole pixels and keeps any non-zero size at least one pixel.
 */
fun dimenToPx(@DimenRes resId: Int): Int = MicroContext.getApplication().resources.getDimensionPixelSize(resId)

fun currentActivity(): FragmentActivity? = ContextManager.currentActivity()
