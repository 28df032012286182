package com.calverex.smart.ai.aiassistant.inter

import com.calverex.smart.ai.aiassistant.ui.data.ChatMessage

/**
 * The chat page's side of the input bar: it sends the bar's messages and tells whether an answer
 * is still coming.
 */
interface ChatCallback {
    fun sendChatMessage(message: ChatMessage)

    fun isRequesting(): Boolean

    fun onBeforeSend() {}
}
