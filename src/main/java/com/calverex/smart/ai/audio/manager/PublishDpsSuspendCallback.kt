/*
 * Bridges a callback-based dps publish to a suspending caller: success resumes the continuation
 * with Unit, and an error resumes it with a RuntimeException holding the code and message, so the
 * caller either returns or throws.
 */
package com.calverex.smart.ai.audio.manager

import com.calverex.smart.android.common.utils.L
import com.calverex.smart.sdk.api.IResultCallback
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

internal class PublishDpsSuspendCallback(
    private val deviceId: String,
    private val dps: String,
    private val continuation: CancellableContinuation<Unit>
) : IResultCallback {
    override fun onError(code: String, error: String) {
        L.e("EarphonePro1v1RecordManager", "publishDps device:${deviceId} dps:${dps} error:$error")
        // The isActive check skips resuming a continuation that was cancelled or already resumed,
        // because resuming twice would throw.
        if (continuation.isActive) {
            continuation.resumeWithException(RuntimeException("Error publishing dps. Code: $code, Message: $error"))
        }
    }

    override fun onSuccess() {
        L.i("EarphonePro1v1RecordManager", "publishDps device:${deviceId} dps:${dps} success")
        if (continuation.isActive) {
            continuation.resume(Unit)
        }
    }
}
