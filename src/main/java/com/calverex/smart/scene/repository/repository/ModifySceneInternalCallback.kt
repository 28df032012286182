/*
 * Bridges a nullable-result IResultCallback to a coroutine: success resumes the caller with the
 * SavedScene, even if it is null, and an error resumes it with an Exception built from the message
 * alone.
 */
package com.calverex.smart.scene.repository.repository

import com.calverex.smart.scene.api.IResultCallback
import com.calverex.smart.scene.model.SavedScene
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class ModifySceneInternalCallback(
    private val continuation: Continuation<SavedScene?>
) : IResultCallback<SavedScene?> {
    override fun onSuccess(result: SavedScene?) {
        continuation.resume(result)
    }
    
    override fun onError(errorCode: String?, errorMessage: String?) {
        continuation.resumeWithException(Exception(errorMessage))
    }
}
