package com.calverex.smart.ai.aiassistant.util.phone

/**
 * State of a voice chat.
 */
enum class AIPhoneState {
    IDLE, READY, LISTENING, ASR_ING, NLG_ING
}
