/*
 * Continues a text dialog request once session creation reports back. A non-empty id leads to
 * sendDialogTextDataOf with the ChatMessage given at construction. An empty id or a creation
 * failure is reported to the TextDialogEventCallback.
 */
package com.calverex.smart.ai.aiassistant.util

import com.calverex.smart.ai.aiassistant.ui.data.ChatMessage
import com.calverex.smart.android.common.utils.L

class StartDialogTextEventCallback(
    private val callback: TextDialogEventCallback,
    private val aiStreamManagerUtil: AiStreamManagerUtil,
    private val message: ChatMessage
) : CreateSessionCallback {

    override fun onSessionCreated(sessionId: String) {
        L.i("AiStreamManagerUtil", "startDialogTextEvent onSessionCreated: $sessionId, proceeding to send text data")
        // An empty id counts as failure with code -1, so no text is sent.
        if (sessionId.isEmpty()) {
            callback.onError(-1,"session is null")
        } else {
            aiStreamManagerUtil.sendDialogTextDataOf(sessionId, message, callback)
        }
    }

    override fun onError(errorCode: Int, errorMessage: String) {
        // The error code and message from session creation reach the caller unchanged.
        L.e("AiStreamManagerUtil", "startDialogTextEvent Failed to ensure dialog session: $message")        // Return error response
        callback.onError(errorCode, errorMessage)

    }
}
