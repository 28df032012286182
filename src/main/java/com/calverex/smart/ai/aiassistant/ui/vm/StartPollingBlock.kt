/*
 * Wraps the polling loop in an overall time limit and maps how it ends onto the callback: timeout,
 * other failure, or silent cancellation.
 */
package com.calverex.smart.ai.aiassistant.ui.vm

import androidx.core.util.Predicate
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.withTimeout

private suspend fun CoroutineScope.runPolling(
    config: PollingViewModel.PollingConfig,
    callback: PollingViewModel.PollingCallback,
    predicate: Predicate<Unit>
) {
    try {
        withTimeout(config.timeout) {
            pollUntilReady(predicate, callback, config)
        }
    } catch (e: TimeoutCancellationException) {
        callback.onTimeout()
    } catch (e: Exception) {
        if (e !is CancellationException) {
            callback.onError(e)
        }
    }
}
