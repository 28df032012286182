/*
 * Resumes getSceneLogInfoAllInternal with the SDK's page of scene logs. Unlike the detail-list
 * callback, a null page is not turned into an empty value; it resumes with an exception reading
 * "No Result".
 */
package com.calverex.smart.scene.repository.repository

import com.calverex.smart.scene.api.IResultCallback
import com.calverex.smart.scene.model.log.ExecuteLogList
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class SceneLogInfoAllInternalCallback(val continuation: CancellableContinuation<ExecuteLogList>) :
    IResultCallback<ExecuteLogList?> {
    override fun onSuccess(result: ExecuteLogList?) {
        if (result != null) {
            continuation.resume(result)
        } else {
            continuation.resumeWithException(Exception("No Result"))
        }
    }

    override fun onError(errorCode: String?, errorMessage: String?) {
        // Only the message survives; errorCode is discarded.
        continuation.resumeWithException(Exception(errorMessage))
    }
}
