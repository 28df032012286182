/*
 * Callable action that hides the bar and pops the round button in from zero scale and alpha over
 * the layout's scaleDuration, using an overshoot of 1.5 as showCircleView does.
 */
package com.calverex.smart.ai.aiassistant.ui.view

import android.view.View
import android.view.animation.OvershootInterpolator

internal class SwitchToViewAToBAction(private val layout: InnerFloatAIBarLayout) : () -> Unit {

    override fun invoke() {
        layout.barView.apply {
            visibility = View.GONE
        }

        layout.circleView.apply {
            scaleX = 0f
            scaleY = 0f
            alpha = 0f
            visibility = View.VISIBLE
            animate()
                .scaleX(1f)
                .scaleY(1f)
                .alpha(1f)
                .setDuration(layout.scaleDuration)
                .setInterpolator(OvershootInterpolator(1.5f))
                .start()
        }
    }
}
