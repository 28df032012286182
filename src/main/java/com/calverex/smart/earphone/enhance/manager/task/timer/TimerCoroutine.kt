/*
 * Repeats a suspend action on the main dispatcher from a loop launched on the IO dispatcher. Start
 * writes the interval and action into shared fields and records the current generation. Cancel
 * raises the flag and bumps the generation so that a running loop stops at its next check.
 */
package com.calverex.smart.earphone.enhance.manager.task.timer

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class TimerCoroutine {

    private var intervalMillis: Long = 0L
    private var cancelled: Boolean = false
    private var generation: Int = 0
    private var action: suspend () -> Unit = {}

    /**
     * 开始协程模拟定时器。
     *
     * @param intervalMillis 执行间隔时间，单位毫秒。
     * @param action 要执行的挂起函数。
     */
    fun startLoopCoroutine(
        intervalMillis: Long,
        action: suspend () -> Unit,
    ) {
        this.intervalMillis = intervalMillis
        this.action = action
        this.cancelled = false
        // The loop keeps this captured value, so it runs only until the next cancel changes
        // generation.
        val loopGeneration = generation

        CoroutineScope(Dispatchers.IO).launch {
            loop(loopGeneration)
        }
    }

    /**
     * 取消协程定时器。
     */
    fun cancel() {
        cancelled = true
        generation++
    }

    private suspend fun CoroutineScope.loop(loopGeneration: Int) {
        // A loop started before a cancel ends even when a later start clears the flag.
        while (isActive && !cancelled && loopGeneration == generation) {
            if (!cancelled) {
                // The delay comes before each action, so the first run happens one interval after
                // start.
                delay(intervalMillis)
                withContext(Dispatchers.Main) {
                    action.invoke()
                }
            }
        }
    }
}
