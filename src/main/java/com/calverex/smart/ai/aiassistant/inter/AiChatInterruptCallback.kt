/*
 * Reports an interrupt: whether it came by voice, with an optional event id.
 */
package com.calverex.smart.ai.aiassistant.inter

interface AiChatInterruptCallback {
    fun onInterrupt(byVoice: Boolean, eventId: String?)
}
