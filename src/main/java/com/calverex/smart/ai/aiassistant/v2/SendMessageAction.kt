package com.calverex.smart.ai.aiassistant.v2

import com.calverex.smart.ai.aiassistant.ui.data.ChatMessage

/**
 * Action created in [AIChatActivity.onSendMessage]: sends [message] and
 * shows the chat views.
 */
internal class SendMessageAction(
    private val activity: AIChatActivity,
    private val message: ChatMessage,
) : () -> Unit {
    /**
     * The message is always sent before the chat views are shown.
     */
    override fun invoke() {
        activity.sendTextDialog(message)
        activity.showChatViews()
    }
}
