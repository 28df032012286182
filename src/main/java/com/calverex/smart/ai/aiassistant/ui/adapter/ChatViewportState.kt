package com.calverex.smart.ai.aiassistant.ui.adapter

/**
 * The part of the chat list that is on screen, which cards inside a message may follow.
 */
data class ChatViewportState(
    val top: Int = 0,
    val bottom: Int = 0,
)
