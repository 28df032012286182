/*
 * Hides the given view when its fade-out animation ends and clears the animating flag in
 * AnimationUtils.
 */
package com.calverex.smart.ai.aiassistant.util

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View

class BubbleFadeOutListener : AnimatorListenerAdapter() {
    lateinit var view: View

    override fun onAnimationEnd(animation: Animator) {
        view.visibility = View.GONE
        AnimationUtils.setAnimating(false)
    }
}
