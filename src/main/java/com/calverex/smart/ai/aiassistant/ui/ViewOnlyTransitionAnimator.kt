package com.calverex.smart.ai.aiassistant.ui

import android.animation.AnimatorSet
import android.animation.TimeInterpolator
import android.view.animation.AccelerateDecelerateInterpolator

/**
 * Handles the view-only-based transition animations for views.
 *
 */
class ViewOnlyTransitionAnimator(
        val duration: Long = 350L,
        val interpolator: TimeInterpolator = AccelerateDecelerateInterpolator(),
) {

    private var animatorSet: AnimatorSet? = null

    /**
     * This method allows you to cancel the [animatorSet] manually.
     */
    fun cancelAnimation() {
        // Does nothing while no set has been assigned.
        animatorSet?.cancel()
    }

}
