package com.calverex.smart.light.scene.ui.manager

import android.os.Handler
import android.os.Looper
import com.calverex.smart.android.common.utils.L
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Global animation state manager.
 * Ensures only one animation runs at a time.
 *
 * Includes a 5-second timeout to force cleanup if endAnimation is never called.
 */
object AnimationStateManager {
    private const val TAG = "AnimationStateManager"
    private const val ANIMATION_TIMEOUT_MS = 5000L

    @Volatile
    private var animating = AtomicBoolean(false)

    private val mainHandler = Handler(Looper.getMainLooper())
    private var timeoutTask: Runnable? = null

    fun isAnimating(): Boolean = animating.get()

    /**
     * Try to start an animation. Only the first caller triggers the true state.
     * Schedules an auto-cleanup timeout in case endAnimation is never called.
     * @return true if this call started the animation, false if already animating
     */
    fun startAnimation(): Boolean {
        // compareAndSet lets exactly one caller win; losers get false and should not call
        // endAnimation, since that would end the winner's animation.
        if (animating.compareAndSet(false, true)) {
            L.i(TAG, "Animation started")
            scheduleTimeout()
            return true
        }
        L.i(TAG, "Animation already in progress")
        return false
    }

    /**
     * End the animation if one is running.
     * Cancels the pending timeout.
     */
    fun endAnimation() {
        if (animating.compareAndSet(true, false)) {
            cancelTimeout()
            L.i(TAG, "Animation end")
        }
    }

    private fun scheduleTimeout() {
        // Drops any leftover task so only one timeout is pending at a time.
        cancelTimeout()
        val task = Runnable { onAnimationTimeout() }
        timeoutTask = task
        // After 5000 ms, onAnimationTimeout releases the flag if endAnimation has not already done
        // so.
        mainHandler.postDelayed(task, ANIMATION_TIMEOUT_MS)
    }

    private fun cancelTimeout() {
        timeoutTask?.let {
            mainHandler.removeCallbacks(it)
            timeoutTask = null
        }
    }

    private fun onAnimationTimeout() {
        // Logs only when the flag was still set; an animation that ended normally leaves nothing
        // to release.
        if (animating.compareAndSet(true, false)) {
            L.w(TAG, "Animation timed out, force cleanup")
        }
        timeoutTask = null
    }
}
