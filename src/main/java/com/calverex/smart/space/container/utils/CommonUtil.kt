/*
 * Delays a main-thread callback so that at least leastTime milliseconds pass after startTime.
 */
package com.calverex.smart.space.container.utils

import android.os.Handler
import android.os.Looper

object CommonUtil {
    /**
     * @param leastTime 最短耗时
     */
    fun runWithMinimumDuration(startTime: Long, leastTime: Long, doFun: () -> Unit) {
        val currentTime = System.currentTimeMillis()
        var interval = currentTime - startTime
        // E.g. 300 ms elapsed of 1000 gives a 700 ms delay; once that time has passed, the delay
        // is zero but the callback is still posted.
        interval = if (interval <= leastTime) {
            leastTime - interval
        } else {
            0
        }
        Handler(Looper.getMainLooper()).postDelayed(doFun, interval)
    }
}
