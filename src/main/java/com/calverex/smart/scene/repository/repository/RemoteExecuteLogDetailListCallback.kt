/*
 * Feeds getRemoteExecuteLogDetailList, which uses a plain, non-cancellable continuation. A null
 * detail list resumes as an empty list, so getExecuteLogDetailList then clears the event's stored
 * logs and inserts nothing.
 */
package com.calverex.smart.scene.repository.repository

import com.calverex.smart.scene.api.IResultCallback
import com.calverex.smart.scene.model.log.ExecuteLogDetail
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class RemoteExecuteLogDetailListCallback(val continuation: Continuation<List<ExecuteLogDetail>>) :
    IResultCallback<List<ExecuteLogDetail>?> {
    override fun onSuccess(result: List<ExecuteLogDetail>?) {
        continuation.resume(result ?: emptyList())
    }

    override fun onError(errorCode: String?, errorMessage: String?) {
        continuation.resumeWithException(Exception(errorMessage))
    }
}
