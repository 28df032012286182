/*
 * Bridges a scene-list callback to a coroutine whose continuation is assigned after construction,
 * resuming with the list or with an Exception built from the error message.
 */
package com.calverex.smart.scene.repository.repository

import com.calverex.smart.scene.api.IResultCallback
import com.calverex.smart.scene.model.NormalScene
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class SceneAllMemberCacheCallback : IResultCallback<List<NormalScene>> {
    /**
     * Must be set before either callback fires, or the lateinit access throws.
     */
    lateinit var continuation: Continuation<List<NormalScene>>
    override fun onSuccess(result: List<NormalScene>?) {
        // A null list becomes an empty one.
        continuation.resume(result ?: emptyList())
    }
    
    override fun onError(errorCode: String?, errorMessage: String?) {
        continuation.resumeWithException(Exception(errorMessage))
    }
}
