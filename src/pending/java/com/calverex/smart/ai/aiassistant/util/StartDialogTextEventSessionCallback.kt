/*
 * Bridges session creation to text sending. A session with a non-empty id leads to
 * sendDialogTextDataV2 through launchSendDialogTextDataV2. An empty id or a creation failure is
 * passed to the caller's callback instead.
 */
package com.calverex.smart.ai.aiassistant.util

import com.calverex.smart.ai.aiassistant.ui.data.ChatMessage
import com.calverex.smart.android.common.utils.L

class StartDialogTextEventSessionCallback(
    private val callback: TextDialogEventCallback,
    private val util: AiStreamManagerUtil,
    private val message: ChatMessage
) : CreateSessionCallback {
    override fun onSessionCreated(sessionId: String) {
        L.i(
            "AiStreamManagerUtil",
            "startDialogTextEvent onSessionCreated: $sessionId, proceeding to send text data"
        )
        // An empty session id counts as a failure with code -1, so no send is attempted.
        if (sessionId.isEmpty()) {
            callback.onError(-1, "session is null")
        } else {
            AiStreamManagerUtil.launchSendDialogTextDataV2(util, sessionId, message, callback)
        }
    }

    override fun onError(errorCode: Int, errorMessage: String) {
        L.e(
            "AiStreamManagerUtil",
            "startDialogTextEvent Failed to ensure dialog session: $message"
        )
        // The code and text from session creation are passed on unchanged.
        callback.onError(errorCode, errorMessage)
    }
}
