/*
 * Handles SessionManager results for creating a dialog session of one SessionType and drives its
 * retries. On success it stores the session id in AiStreamManagerUtil, then forwards to the
 * optional CreateSessionCallback. For CHAT sessions it also pushes the chat id into the view
 * model. On failure it either stops, when the usage limit is hit or no retries remain, or
 * reconnects and calls createDialogSessionOf again with one fewer retry, passing the same callback
 * and limit handler along.
 */
package com.calverex.smart.ai.aiassistant.util

import com.calverex.smart.ai.aiassistant.util.manager.SessionManager
import com.calverex.smart.android.common.utils.L

class DialogSessionCreationListener(
    private val sessionType: SessionType,
    private val aiStreamManagerUtil:AiStreamManagerUtil,
    private val callback: CreateSessionCallback?,
    private val onUsageLimitExhausted: (() -> Unit)?,
    private val retryCount: Int
) : SessionManager.SessionManagerCallback {

    /**
     * setSessionIdOf runs before callback.onSessionCreated, so anything the callback triggers
     * happens after the session id is stored.
     */
    override fun onSessionCreated(
        sessionId: String,
        extParams: Map<String, Any>,
        sendDataChannels: Map<String, Int>,
        revDataChannels: Map<String, Int>
    ) {
        // Update current session information
        aiStreamManagerUtil.setSessionIdOf(sessionType, sessionId)
        L.i("AiStreamManagerUtil", "createDialogSession $sessionType Session created successfully: sessionId=$sessionId")
        // If callback exists, trigger success callback
        callback?.onSessionCreated(sessionId)
    }

    override fun onChatIdReceived(chatId: Long?) {
        // Only required for chat sessions
        if (sessionType == SessionType.CHAT) {
            // A null chatId or a missing view model leaves the chat id unset, but the log line
            // still runs.
            chatId?.let {
                aiStreamManagerUtil.getViewModelOf()?.apply {
                    setChatId(it)
                }
            }
            L.i("AiStreamManagerUtil", "createDialogSession $sessionType Session created successfully: chatId=$chatId")
        }
    }

    override fun onError(code: Int, message: String) {
        L.e("AiStreamManagerUtil", "createDialogSession $sessionType Failed to create dialog session: $message")
        // Usage limit exhausted: notify without retrying
        if (message == "USAGE_LIMIT_EXHAUSTED") {
            aiStreamManagerUtil.refreshViewModelOf()
            // Execute custom callback
            onUsageLimitExhausted?.invoke()
            callback?.onError(code, message)
            return // Return directly without retrying
        }

        // retryCount counts remaining attempts. With 2, failures retry with 1 and then 0, and the
        // third failure reports the error.
        if (retryCount < 1) {
            L.w("AiStreamManagerUtil", "createDialogSession $sessionType Retry attempts exhausted!!!")
            callback?.onError(code, message)
            return
        }
        val remainingRetries = retryCount - 1
        L.i("AiStreamManagerUtil","$sessionType createDialogSession() remain retryCount: $remainingRetries")
        // Reconnect and retry
        aiStreamManagerUtil.connect({
            aiStreamManagerUtil.createDialogSessionOf(sessionType,onUsageLimitExhausted, remainingRetries,callback)
        }) { _, _ ->
            // Retry even if reconnecting fails
            aiStreamManagerUtil.createDialogSessionOf(sessionType,onUsageLimitExhausted, remainingRetries,callback)
        }
    }
}
