/*
 * Installs a long-click listener that rocks the view about its centre for the system's short
 * animation time.
 */
package com.calverex.smart

import android.content.Context
import android.view.View
import android.view.animation.CycleInterpolator
import android.view.animation.RotateAnimation

/**
 * Shakes a card briefly when it is long pressed, the sign that it can be dragged.
 */
class ShakeAnimation(private val context: Context) {

    private val degrees = 2f

    fun attach(view: View) {
        view.setOnLongClickListener {
            shake(it)
            // Returning false leaves the long click unconsumed, so other long-press handling still
            // runs.
            false
        }
    }

    private fun shake(view: View) {
        val animation = RotateAnimation(
            -degrees, degrees,
            RotateAnimation.RELATIVE_TO_SELF, 0.5f,
            RotateAnimation.RELATIVE_TO_SELF, 0.5f
        ).apply {
            duration = context.resources.getInteger(android.R.integer.config_shortAnimTime).toLong()
            // The cycle interpolator swings the rotation back and forth twice within that
            // duration.
            interpolator = CycleInterpolator(2f)
        }
        view.startAnimation(animation)
    }
}
