package com.calverex.smart.ai.aiassistant.ui

import com.calverex.smart.ai.aiassistant.inter.ChatCallback
import com.calverex.smart.ai.aiassistant.ui.data.ChatMessage

/**
 * The input bar's hold on its chat callback; a bar without one sends nothing.
 */
class ChatCallbackWrapper(private val callback: ChatCallback?) {

    fun isRequesting(): Boolean = callback?.isRequesting() == true

    fun onBeforeSend() {
        callback?.onBeforeSend()
    }

    fun sendChatMessage(message: ChatMessage) {
        callback?.sendChatMessage(message)
    }
}
