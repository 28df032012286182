package com.calverex.smart.ai.aiassistant.ui.data

/**
 * The event a stream session is running; empty when none.
 */
data class SessionEvent(
    var eventId: String? = null,
)
