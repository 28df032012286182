package com.calverex.smart.ai.aiassistant.util

/**
 * The two stream sessions of a chat: speech recognition and the dialogue.
 */
enum class SessionType {
    ASR, CHAT
}
