/*
 * Sets a uniform corner radius on a drawee view's rounding params.
 */
package com.calverex.smart.activitypush.util

import com.facebook.drawee.generic.RoundingParams
import com.facebook.drawee.view.SimpleDraweeView

/**
 * Rounds a pop-up image's corners.
 */
object CornerUtil {
    @JvmStatic
    fun applyCorners(view: SimpleDraweeView, imageUrl: String?, radius: Int) {
        // Existing params are reused, so their other rounding settings stay; a view with none gets
        // new ones.
        val params = view.hierarchy.roundingParams ?: RoundingParams()
        params.setCornersRadius(radius.toFloat())
        view.hierarchy.roundingParams = params
    }
}
