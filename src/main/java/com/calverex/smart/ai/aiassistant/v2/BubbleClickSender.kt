/*
 * Forwards the chat message of a clicked bubble, unchanged, to the activity's send method, and
 * keeps no state of its own.
 */
package com.calverex.smart.ai.aiassistant.v2

import com.calverex.smart.ai.aiassistant.ui.data.ChatMessage

/** Bubble click action - delegates to [AIChatActivity.onSendMessage]. */
internal class BubbleClickSender(
    private val activity: AIChatActivity,
) : (ChatMessage) -> Unit {
    override fun invoke(controlMessage: ChatMessage) {
        activity.onSendMessage(controlMessage)
    }
}
