package com.calverex.smart.ai.aiassistant.service

import androidx.annotation.Keep

/**
 * Sealed class representing a cached chat event.
 * Each subclass stores only the fields it actually needs.
 */
@Keep
sealed class CachedChatEvent {

    /** NLG partial result */
    data class Nlg(val eventId: String, val json: String) : CachedChatEvent()

    /** ASR speech recognition result */
    data class Asr(val bizId: String, val text: String) : CachedChatEvent()

    /** NLG generation completed */
    data class NlgComplete(val eventId: String) : CachedChatEvent()

    /** NLG interrupted */
    data class NlgInterrupted(val eventId: String) : CachedChatEvent()

    /** Skill execution result / notification */
    data class Skill(val eventId: String, val json: String) : CachedChatEvent()
}
