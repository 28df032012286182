/*
 * Cancellation handler that only writes an error log line with the coroutine context and the
 * cause. It neither resumes the continuation nor touches the pending SDK request.
 */
package com.calverex.smart.scene.repository.repository

import com.calverex.smart.android.common.utils.L
import com.calverex.smart.scene.model.log.ExecuteLogList
import com.calverex.smart.scene.model.result.Result
import kotlinx.coroutines.CancellableContinuation

// ========== Supporting Classes (Callback Handlers) ==========

internal class DeviceLogAllCancellationHandler : (Throwable?) -> Unit {
    /**
     * Read only for its context, and must be assigned before the handler is invoked.
     */
    lateinit var continuation: CancellableContinuation<Result<ExecuteLogList>>
    override fun invoke(throwable: Throwable?) {
        L.e(
            "LogRepository",
            "${continuation.context} getDeviceLogAll cancelling, throwable: $throwable"
        )
    }
}
