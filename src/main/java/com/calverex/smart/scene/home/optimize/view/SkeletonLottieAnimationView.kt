package com.calverex.smart.scene.home.optimize.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.airbnb.lottie.LottieAnimationView

/**
 * The loading skeleton of a scene list: plays while visible and stops when hidden, so a hidden
 * skeleton costs no frames.
 */
class SkeletonLottieAnimationView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LottieAnimationView(context, attrs) {

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        if (visibility != View.VISIBLE && isAnimating) {
            cancelAnimation()
        }
    }
}
