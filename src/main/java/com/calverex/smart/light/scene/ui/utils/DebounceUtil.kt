package com.calverex.smart.light.scene.ui.utils

import android.os.Handler
import android.os.Looper
import kotlin.time.Duration

/**
 * Runs only the last of the actions handed in within the interval, once it has passed, on the main
 * thread.
 */
class DebounceUtil<T>(private val interval: Duration) {

    private val handler = Handler(Looper.getMainLooper())
    private var pending: Runnable? = null

    fun debounce(action: () -> T) {
        pending?.let { handler.removeCallbacks(it) }
        val runnable = Runnable {
            pending = null
            action()
        }
        pending = runnable
        handler.postDelayed(runnable, interval.inWholeMilliseconds)
    }
}
