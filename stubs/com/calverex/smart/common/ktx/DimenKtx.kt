// Stand-in for the maker's common Kotlin helpers (common ktx library): dp to pixels.
package com.calverex.smart.common.ktx

import android.content.res.Resources

/** This many dp in pixels, at the display's density. */
val Int.dp: Int
    get() = (this * Resources.getSystem().displayMetrics.density).toInt()

/** This many dp in pixels, at the display's density. */
val Float.dp: Int
    get() = (this * Resources.getSystem().displayMetrics.density).toInt()
