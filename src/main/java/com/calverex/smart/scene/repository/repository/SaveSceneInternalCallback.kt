/*
 * Resumes a coroutine that waits for a scene save: onSuccess passes the SavedScene through, null
 * included, and onError throws an Exception into the caller, built from the error message and
 * ignoring the code.
 */
package com.calverex.smart.scene.repository.repository

import com.calverex.smart.scene.api.IResultCallback
import com.calverex.smart.scene.model.SavedScene
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class SaveSceneInternalCallback(
    private val continuation: Continuation<SavedScene?>
) : IResultCallback<SavedScene> {
    override fun onSuccess(result: SavedScene?) {
        continuation.resume(result)
    }
    
    override fun onError(errorCode: String?, errorMessage: String?) {
        continuation.resumeWithException(Exception(errorMessage))
    }
}
