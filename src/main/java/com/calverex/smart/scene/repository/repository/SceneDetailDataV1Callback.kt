/*
 * Resumes a constructor-supplied continuation with one scene's detail, flagged as full data, or
 * with an Exception built from the error message on failure.
 */
package com.calverex.smart.scene.repository.repository

import com.calverex.smart.scene.api.IResultCallback
import com.calverex.smart.scene.model.NormalScene
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class SceneDetailDataV1Callback(
    private val continuation: Continuation<NormalScene?>
) : IResultCallback<NormalScene?> {
    
    override fun onSuccess(result: NormalScene?) {
        // Mark the scene as carrying its full detail data
        result?.apply {
            this.setFullData(true)
        }
        // A null scene skips the flag and is resumed as null.
        continuation.resume(result)
    }
    
    override fun onError(errorCode: String?, errorMessage: String?) {
        continuation.resumeWithException(Exception(errorMessage))
    }
}
