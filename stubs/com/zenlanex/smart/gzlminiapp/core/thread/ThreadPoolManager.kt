// Stand-in for the mini app engine: its threads; main-thread work goes to the main looper.
package com.zenlanex.smart.gzlminiapp.core.thread

import android.os.Handler
import android.os.Looper

object ThreadPoolManager {
    private val main = Handler(Looper.getMainLooper())

    @JvmStatic
    fun runOnMainThread(block: () -> Unit) {
        if (Looper.myLooper() == Looper.getMainLooper()) block() else main.post(block)
    }

    private val workers = java.util.concurrent.Executors.newSingleThreadExecutor()

    @JvmStatic
    fun execute(block: Runnable) {
        workers.execute(block)
    }

    @JvmStatic
    fun runOnMainThreadDelayed(block: () -> Unit, delayMs: Long) {
        main.postDelayed(block, delayMs)
    }

    @JvmStatic
    fun postDelayed(block: () -> Unit, delayMs: Long) {
        main.postDelayed(block, delayMs)
    }
}
