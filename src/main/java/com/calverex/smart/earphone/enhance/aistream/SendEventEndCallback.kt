/*
 * Wraps the caller's StreamResultCallback for sendEventEnd. It logs each result and then forwards
 * it to the wrapped callback. On error, it also starts a session close in
 * ThingAiStreamManager.scope and drops the operation context stored under clientEventId before
 * notifying the caller.
 */
package com.calverex.smart.earphone.enhance.aistream

import com.calverex.sdk.aistream.StreamResultCallback
import com.calverex.smart.earphone.enhance.utils.Logger
import kotlinx.coroutines.launch

internal class SendEventEndCallback(
    private val eid: String,
    private val callback: StreamResultCallback,
    private val clientEventId: String
) : StreamResultCallback {
    override fun onError(
        errorCode: Int,
        errorMessage: String
    ) {
        Logger.error("earphone_enhance_ThingAiStreamManager", "SDK sendEventEnd error: $errorCode-$errorMessage for EID $eid")
        // closeSession suspends, so it runs in a coroutine. The context removal and callback below
        // do not wait for it.
        ThingAiStreamManager.scope.launch {
            ThingAiStreamManager.closeSession(clientEventId, null)
        }
        ThingAiStreamManager.operationContexts.remove(clientEventId)
        callback.onError(errorCode, errorMessage)
    }

    override fun onSuccess() {
        Logger.debug(
            "earphone_enhance_ThingAiStreamManager",
            "SDK sendEventEnd signal sent for EID $eid. Awaiting server's END event."
        )
        callback.onSuccess()
    }
}
