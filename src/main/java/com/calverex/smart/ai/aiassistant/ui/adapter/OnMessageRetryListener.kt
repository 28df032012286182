package com.calverex.smart.ai.aiassistant.ui.adapter

import com.calverex.smart.ai.aiassistant.ui.data.ChatMessage

/**
 * Receives the message to retry and its adapter position.
 */
interface OnMessageRetryListener {
    fun onRetry(message: ChatMessage, position: Int)
}
