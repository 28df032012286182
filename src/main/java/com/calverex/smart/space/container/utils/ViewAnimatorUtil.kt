/*
 * Runs combined alpha, scale and background tint animations on a view, with presets built on one
 * general function. animateView plays every part together in one AnimatorSet with a shared
 * duration and an ease-in-out curve, then calls an optional callback at the end. The presets use
 * that callback to chain a second animateView call.
 */
package com.calverex.smart.space.container.utils

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.res.ColorStateList
import android.graphics.Color
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import androidx.annotation.ColorInt
import androidx.core.view.ViewCompat

/**
 * The animation parameters are provided with default values, meaning you can call the animateView
 * function with only the view for a default animation, or you can override individual parameters
 * for custom animations.
 */
object ViewAnimatorUtil {

    /**
     * With the defaults every value animates to itself, so nothing visibly changes, but the set
     * still runs for 300 ms and then calls onAnimationEnd. Alpha is animated on every call, so the
     * view's alpha jumps to fromAlpha when the animation starts.
     */
    fun animateView(
        view: View,
        fromAlpha: Float = 1f,
        toAlpha: Float = 1f,
        fromScale: Float = 1f,
        toScale: Float = 1f,
        @ColorInt fromColor: Int = Color.TRANSPARENT,
        @ColorInt toColor: Int = Color.TRANSPARENT,
        duration: Long = 300,
        onAnimationEnd: (() -> Unit)? = null
    ) {
        val animatorSet = AnimatorSet()

        // Alpha Animation
        val alphaAnimator = ObjectAnimator.ofFloat(view, "alpha", fromAlpha, toAlpha)

        // Scale Animation (X and Y)
        val scaleXAnimator = ObjectAnimator.ofFloat(view, "scaleX", fromScale, toScale)
        val scaleYAnimator = ObjectAnimator.ofFloat(view, "scaleY", fromScale, toScale)

        // Background Tint Color Animation
        if (fromColor == toColor) {
            // No need to animate if colors are the same
            animatorSet.playTogether(alphaAnimator, scaleXAnimator, scaleYAnimator)
        } else {
            val colorAnimator = ValueAnimator.ofArgb(fromColor, toColor)
            colorAnimator.addUpdateListener { animator ->
                val animatedValue = animator.animatedValue as Int

                // The tint shows only on views that have a background to tint.
                ViewCompat.setBackgroundTintList(view, ColorStateList.valueOf(animatedValue))
            }
            animatorSet.playTogether(alphaAnimator, scaleXAnimator, scaleYAnimator, colorAnimator)
        }

        animatorSet.duration = duration
        animatorSet.interpolator = AccelerateDecelerateInterpolator()

        // Add listener for onAnimationEnd callback
        animatorSet.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {}

            override fun onAnimationEnd(animation: Animator) {
                onAnimationEnd?.invoke()
            }

            override fun onAnimationCancel(animation: Animator) {}

            override fun onAnimationRepeat(animation: Animator) {}
        })

        animatorSet.start()
    }

    /**
     * Grows to 1.1 over 200 ms, then shrinks back over another 200 ms, for 400 ms in total.
     */
    fun zoom(view: View) {
        animateView(
            view,
            fromScale = 1f,
            toScale = 1.1f,
            duration = 200,
            onAnimationEnd = { animateView(view, fromScale = 1.1f, toScale = 1f, duration = 200) }
        )
    }

    /**
     * Fades in from 0 to 1 while scaling to 1.5 over 200 ms, then hides the view; the scale stays
     * at 1.5 afterward.
     */
    fun zoomThenDisappear(view: View) {
        animateView(
            view,
            fromAlpha = 0f,
            toAlpha = 1f,
            fromScale = 1f,
            toScale = 1.5f,
            duration = 200,
            onAnimationEnd = { view.visibility = View.GONE }
        )
    }

    /**
     * Dips to 0.8 over 200 ms and returns to 1 over another 200 ms.
     */
    fun smallZoom(view: View) {
        animateView(
            view, fromScale = 1f, toScale = 0.8f, duration = 200,
            onAnimationEnd = { animateView(view, fromScale = 0.8f, toScale = 1f, duration = 200) }
        )
    }
}
