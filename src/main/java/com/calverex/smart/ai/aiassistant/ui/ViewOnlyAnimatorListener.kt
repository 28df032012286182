/*
 * Runs the optional start and end callbacks around an animation, and at the end restores
 * fromView's alpha, hides it and clears toView's horizontal offset. Both views are lateinit, so
 * they must be assigned before the animation ends.
 */
package com.calverex.smart.ai.aiassistant.ui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View

import com.calverex.smart.android.common.utils.L

class ViewOnlyAnimatorListener : AnimatorListenerAdapter() {
    lateinit var fromView: View
    lateinit var toView: View
    var onStart: (() -> Unit)? = null
    var onEnd: (() -> Unit)? = null

    override fun onAnimationStart(animation: Animator) {
        L.i("AI_LOG_AIHomeBottomLayout", "ViewOnlyTransitionAnimator animation onStart.")
        onStart?.invoke()
    }

    override fun onAnimationEnd(animation: Animator) {
        L.i("AI_LOG_AIHomeBottomLayout", "ViewOnlyTransitionAnimator animation onEnd.")
        fromView.alpha = 1f
        fromView.visibility = View.GONE
        toView.apply {
            translationX = 0f
        }
        onEnd?.invoke()
    }

    /**
     * Only logs here, because a cancelled Animator still calls onAnimationEnd afterwards, so the
     * view reset and onEnd still run.
     */
    override fun onAnimationCancel(animation: Animator) {
        L.i("AI_LOG_AIHomeBottomLayout", "ViewOnlyTransitionAnimator animation onCancel.")
    }
}
