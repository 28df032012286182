/*
 * submitLogs appends valid logs to a lock-guarded deque and starts a flush on a background scope.
 * flush then drains the deque one log at a time under a mutex, so onActionReady calls never
 * overlap.
 */
package com.calverex.smart.thingappai.recommendationservice.dpaction

import com.calverex.smart.thingappai.recommendationservice.model.TAAIDPOperationLog
import com.calverex.smart.thingappai.recommendationservice.model.TAAIRecommendationServiceConfig
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Queues submitted operation logs and hands each valid one, in order, to onActionReady: at once
 * after a submit, and on flush.
 */
class TAAIActionScheduler(
    private val config: TAAIRecommendationServiceConfig,
    private val onActionReady: suspend (TAAIDPOperationLog) -> Unit,
) {
    /**
     * Guarded by its own monitor because submitLogs adds to it without holding the mutex.
     */
    private val queue = ArrayDeque<TAAIDPOperationLog>()
    /**
     * Only one flush drains at a time; a second one waits, then finds the deque empty or holding
     * newer logs.
     */
    private val mutex = Mutex()
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    fun submitLogs(logs: List<TAAIDPOperationLog>) {
        synchronized(queue) {
            // A log is kept only with a non-empty devId, a non-empty dpCode and a non-null
            // dpValue; for example, a log with an empty dpCode never reaches onActionReady.
            logs.filter { !it.devId.isNullOrEmpty() && !it.dpCode.isNullOrEmpty() && it.dpValue != null }
                .forEach { queue.addLast(it) }
        }
        scope.launch { flush() }
    }

    suspend fun flush() {
        mutex.withLock {
            while (true) {
                // The monitor is held just to take one log, so submits can add while onActionReady
                // runs.
                val next = synchronized(queue) { queue.removeFirstOrNull() } ?: break
                onActionReady(next)
            }
        }
    }

    fun stop() {
        // Cancels flushes launched by submitLogs; logs still queued stay until flush is called
        // directly.
        scope.cancel()
    }
}
