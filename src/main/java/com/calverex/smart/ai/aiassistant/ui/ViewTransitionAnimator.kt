package com.calverex.smart.ai.aiassistant.ui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.TimeInterpolator
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator

import androidx.annotation.IdRes

import com.calverex.smart.ai.aiassistant.ui.data.bubble.BubbleModel
import com.calverex.smart.android.common.utils.L

/**
 * Handles the view-based transition animations for views.
 *
 * @property inputAbility Provides the bubble data that decides whether the transition is animated.
 * @property duration Sets the duration of the animation to play, in milliseconds. Default value is 350.
 * @property interpolator Sets the interpolator of the animation. Default value is [AccelerateDecelerateInterpolator].
 * @property getViewOrNullConstructor Looks up a view by its id, or returns null.
 */
class ViewTransitionAnimator(
    private val inputAbility: BubbleModel? = null,
    private val duration: Long = 350L,
    private val interpolator: TimeInterpolator = AccelerateDecelerateInterpolator(),
    private val getViewOrNullConstructor: (Int) -> View? = { null }
) {

    private var animatorSet: AnimatorSet? = null

    /**
     * Animates between two views, from [fromView] to [toView].
     *
     * @param fromView The starting view to animate from
     * @param toView The ending view to animate to
     * @param targetViewId The id of the view that fades in
     * @param onStart An optional callback invoked when the animation starts
     * @param onEnd An optional callback invoked when the animation ends
     */
    fun animate(
        fromView: View,
        toView: View,
        @IdRes targetViewId: Int,
        onStart: (() -> Unit)?,
        onEnd: (() -> Unit)?
    ) {
        // Cancelling fires the previous listener's onAnimationEnd, which hides the old fromView
        // and clears its translation before the new positions are measured.
        animatorSet?.cancel()

        val fromLocation = IntArray(2)
        // Screen coordinates let the two views sit in different parents. For example, fromView at
        // (40, 900) and toView at (40, 300) give xDistance 0 and yDistance -600, so fromView
        // slides up 600 px.
        fromView.getLocationOnScreen(fromLocation)
        val fromX = fromLocation[0]
        val fromY = fromLocation[1]
        val fromViewLocation = "fromView location: ($fromX, $fromY)"

        val toLocation = IntArray(2)
        toView.getLocationOnScreen(toLocation)
        val toX = toLocation[0]
        val toY = toLocation[1]
        val toViewLocation = "toView location: ($toX, $toY)"

        val xDistance = (toX - fromX).toFloat()
        val yDistance = (toY - fromY).toFloat()

        val realTargetView = getViewOrNullConstructor(targetViewId)

        // The target is made visible at alpha 0 before either branch, so both paths reveal it from
        // transparent.
        realTargetView?.apply {
            alpha = 0f
            visibility = View.VISIBLE
        }

        // Otherwise the swap is immediate, and both callbacks run before animate returns.
        if (inputAbility.hasTransitionAnimation() && inputAbility.canPlayTransitionAnimation()) {
            animatorSet = AnimatorSet().apply {
                val translateXAnimator: ObjectAnimator = ObjectAnimator.ofFloat(
                    fromView, View.TRANSLATION_X, 0f, xDistance
                )

                val translateYAnimator: ObjectAnimator = ObjectAnimator.ofFloat(
                    fromView, View.TRANSLATION_Y, 0f, yDistance
                )

                val fadeOutAnimator: ObjectAnimator = ObjectAnimator.ofFloat(
                    fromView, View.ALPHA, 1f, 0f
                )

                val fadeInAnimator: ObjectAnimator = ObjectAnimator.ofFloat(
                    realTargetView, View.ALPHA, 0f, 1f
                )

                playTogether(translateXAnimator, translateYAnimator, fadeOutAnimator, fadeInAnimator)

                duration = this@ViewTransitionAnimator.duration
                interpolator = this@ViewTransitionAnimator.interpolator

                addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationStart(animation: Animator) {
                        L.i("AI_LOG_AIHomeBottomLayout", "ViewTransitionAnimator animation onStart.")
                        onStart?.invoke()
                    }

                    override fun onAnimationEnd(animation: Animator) {
                        L.i("AI_LOG_AIHomeBottomLayout", "ViewTransitionAnimator animation onEnd.")
                        // Translation and alpha are reset after hiding so fromView is back in
                        // place and opaque if shown again.
                        fromView.visibility = View.GONE
                        fromView.translationX = 0f
                        fromView.translationY = 0f
                        fromView.alpha = 1f
                        onEnd?.invoke()
                    }

                    // A cancel is followed by onAnimationEnd, so fromView is still hidden and
                    // onEnd still fires.
                    override fun onAnimationCancel(animation: Animator) {
                        L.i("AI_LOG_AIHomeBottomLayout", "ViewTransitionAnimator animation onCancel.")
                    }
                })

                start()
            }
        } else {
            onStart?.invoke()
            realTargetView?.apply {
                alpha = 1f
            }
            fromView.visibility = View.GONE
            onEnd?.invoke()
        }
    }

    /**
     * This method allows you to cancel the [animatorSet] manually.
     */
    fun cancelAnimation() {
        animatorSet?.cancel()
    }

}
