/*
 * Keeps at most one endless alpha animator per view; start replaces any running one, and stop
 * cancels it and sets alpha back to 1.
 */
package com.calverex.smart.intelligence_bridge.utils

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.view.View
import java.util.WeakHashMap

/** Pulses a shown skeleton view's alpha while the page loads. */
object SkeletonShimmerHelper {

    private val animators = WeakHashMap<View, ObjectAnimator>()

    fun startShimmer(view: View?) {
        view ?: return
        // This also resets alpha, so a hidden view is left opaque and still.
        stopShimmer(view)
        if (view.visibility != View.VISIBLE) {
            return
        }
        val animator = ObjectAnimator.ofFloat(view, View.ALPHA, 1f, 0.4f).apply {
            // Fades from 1 to 0.4 over 800 ms, then back, without end.
            duration = 800L
            repeatCount = ValueAnimator.INFINITE
            repeatMode = ValueAnimator.REVERSE
        }
        animators[view] = animator
        animator.start()
    }

    fun stopShimmer(view: View?) {
        view ?: return
        animators.remove(view)?.cancel()
        view.alpha = 1f
    }
}
