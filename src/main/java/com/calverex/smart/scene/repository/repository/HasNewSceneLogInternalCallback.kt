/*
 * Completes hasNewSceneLogInternal with the server's answer. onSuccess casts the untyped result to
 * Boolean, logs it with the group ID and the current thread, then resumes; onError resumes with an
 * exception carrying only the message.
 */
package com.calverex.smart.scene.repository.repository

import com.calverex.smart.android.common.utils.L
import com.calverex.smart.scene.api.IResultCallback
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class HasNewSceneLogInternalCallback(val continuation: CancellableContinuation<Boolean>, val gid: Long) :
    IResultCallback<Any?> {
    private fun logResult(result: Boolean) {
        L.i(
            "LogRepository",
            "${continuation.context} Thread: ${Thread.currentThread()} hasNewSceneLogInternal, gid: $gid -> hasNewSceneLog: $result"
        )
        continuation.resume(result)
    }

    override fun onSuccess(result: Any?) {
        // A null or non-Boolean result makes this cast throw inside the callback, so the
        // continuation is not resumed.
        logResult(result as Boolean)
    }

    override fun onError(errorCode: String?, errorMessage: String?) {
        continuation.resumeWithException(Exception(errorMessage))
    }
}
