/*
 * Holds one private flag for whether an animation is running.
 */
package com.calverex.smart.ai.aiassistant.util

object AnimationUtils {
    private var sIsAnimating = false

    fun setAnimating(animating: Boolean) {
        sIsAnimating = animating
    }
}
