package com.calverex.smart.ai.aiassistant.ui.data

/**
 * The recognised speech of an ASR event so far; [count] is how often it was cut to the text limit.
 */
data class ASRMessage(
    val eventId: String,
    var text: String = "",
    val isEof: Boolean = false,
    var count: Int = 0
)
