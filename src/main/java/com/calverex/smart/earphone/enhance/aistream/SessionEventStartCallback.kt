/*
 * Turns the SDK's sendEventStart result into a value for a suspended caller. Each outcome goes to
 * the wrapped EventStartCallback, and the continuation resumes with the created event id, or with
 * null on error. On success, the id is recorded on the operation context stored under sessionId.
 * On error, that context is removed and the session is closed without waiting.
 */
package com.calverex.smart.earphone.enhance.aistream

import com.calverex.sdk.aistream.EventStartCallback
import com.calverex.smart.earphone.enhance.utils.Logger
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.launch
import kotlin.coroutines.resume

internal class SessionEventStartCallback(
    private val sessionId: String,
    private val callback: EventStartCallback,
    private val continuation: CancellableContinuation<String?>
) : EventStartCallback {
    override fun onError(
        errorCode: Int,
        errorMessage: String
    ) {
        Logger.error(
            "earphone_enhance_ThingAiStreamManager",
            "[SDK Callback] sendEventStart error: $errorCode-$errorMessage for session $sessionId"
        )
        ThingAiStreamManager.operationContexts.remove(sessionId)
        ThingAiStreamManager.scope.launch { closeFailedSession(sessionId) }
        callback.onError(errorCode, errorMessage)
        // Resuming a continuation twice throws, so the isActive check skips cancelled or
        // already-resumed ones.
        if (continuation.isActive) {
            continuation.resume(null)
        }
    }

    override fun onSuccess(createdClientEventId: String) {
        val context = ThingAiStreamManager.operationContexts[sessionId]
        context?.eventId = createdClientEventId
        callback.onSuccess(createdClientEventId)
        if (continuation.isActive) {
            continuation.resume(createdClientEventId)
        }
    }
}
