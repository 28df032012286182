/*
 * Starts the given animation when the listened view attaches to a window, and clears it when the
 * view detaches.
 */
package com.calverex.smart.device.management.adapter

import android.view.View
import android.view.animation.Animation

class AnimationScheduler(val animation: Animation) : View.OnAttachStateChangeListener {
    override fun onViewAttachedToWindow(v: View?) {
        v?.startAnimation(animation)
    }

    override fun onViewDetachedFromWindow(v: View?) {
        v?.clearAnimation()
    }
}
