/*
 * Resumes the getExecuteLogAll coroutine of DefaultLogRepository with the SDK's log page. A
 * non-null page becomes the return value, and a null page or an error becomes a thrown exception.
 */
package com.calverex.smart.scene.repository.repository

import com.calverex.smart.scene.api.IResultCallback
import com.calverex.smart.scene.model.log.ExecuteLogList
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class ExecuteLogAllCallback(val continuation: CancellableContinuation<ExecuteLogList>) :
    IResultCallback<ExecuteLogList?> {
    override fun onSuccess(result: ExecuteLogList?) {
        if (result != null) {
            continuation.resume(result)
        } else {
            continuation.resumeWithException(Exception("No Result"))
        }
    }

    override fun onError(errorCode: String?, errorMessage: String?) {
        // The error code is dropped, so only the message reaches the caller, and that message may
        // be null.
        continuation.resumeWithException(Exception(errorMessage))
    }
}
