/*
 * Bridges an SDK result callback for a page of execution logs into a coroutine: a non-null page
 * resumes it wrapped in Result.Success, while a null page or an error resumes it with an
 * exception.
 */
package com.calverex.smart.scene.repository.repository

import com.calverex.smart.scene.api.IResultCallback
import com.calverex.smart.scene.model.log.ExecuteLogList
import com.calverex.smart.scene.model.result.Result
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class DeviceLogAllCallback : IResultCallback<ExecuteLogList?> {
    /**
     * Must be assigned before the SDK calls back, otherwise reading it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var continuation: CancellableContinuation<Result<ExecuteLogList>>
    override fun onSuccess(result: ExecuteLogList?) {
        if (result != null) {
            continuation.resume(Result.Success(result))
        } else {
            continuation.resumeWithException(Exception("No Result"))
        }
    }

    override fun onError(errorCode: String?, errorMessage: String?) {
        continuation.resumeWithException(Exception(errorMessage))
    }
}
