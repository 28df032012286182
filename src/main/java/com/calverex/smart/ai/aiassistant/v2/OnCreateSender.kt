package com.calverex.smart.ai.aiassistant.v2

import com.calverex.smart.ai.aiassistant.ui.data.ChatMessage

/** Send callback registered in onCreate - delegates to [AIChatActivity.onSendMessage]. */
internal class OnCreateSender(
    private val activity: AIChatActivity,
) : (ChatMessage) -> Unit {
    /**
     * Shares onSendMessage with BubbleClickSender, so both senders act identically.
     */
    override fun invoke(message: ChatMessage) {
        activity.onSendMessage(message)
    }
}
