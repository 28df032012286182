/*
 * Checks a readiness predicate in a loop, pausing config.interval ms between checks, and reports
 * the outcome through PollingCallback while letting cancellation reach the caller.
 */
package com.calverex.smart.ai.aiassistant.ui.vm

import androidx.core.util.Predicate
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

internal suspend fun CoroutineScope.pollUntilReady(
    predicate: Predicate<Unit>,
    callback: PollingViewModel.PollingCallback,
    config: PollingViewModel.PollingConfig
) {
    try {
        while (isActive) {
            if (predicate.test(Unit)) {
                callback.onReady()
                break
            }
            delay(config.interval)
        }
    } catch (e: Exception) {
        // Cancellation (including timeout) is passed on to the caller
        if (e is CancellationException) {
            throw e
        }
        // Only failures that are not cancellations, such as an exception thrown by the predicate,
        // reach onError.
        callback.onError(e)
    }
}
