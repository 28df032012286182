/*
 * Resumes a coroutine with one scene's detail, flagging the scene as full data first; errors
 * resume with an Exception holding only the message.
 */
package com.calverex.smart.scene.repository.repository

import com.calverex.smart.scene.api.IResultCallback
import com.calverex.smart.scene.model.NormalScene
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class SceneDetailDataCallback : IResultCallback<NormalScene> {
    
    /**
     * Assigned after construction and must be set before a callback arrives, or the lateinit
     * access throws.
     */
    lateinit var continuation: Continuation<NormalScene?>
    override fun onSuccess(result: NormalScene?) {
        // Mark the scene as carrying its full detail data
        result?.apply {
            this.setFullData(true)
        }
        // A null scene is passed on unflagged.
        continuation.resume(result)
    }
    
    override fun onError(errorCode: String?, errorMessage: String?) {
        continuation.resumeWithException(Exception(errorMessage))
    }
}
