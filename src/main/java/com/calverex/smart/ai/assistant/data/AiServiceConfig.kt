package com.calverex.smart.ai.assistant.data

/**
 * What a caller asks of a voice task: the agent, an optional chat to resume, and the idle time after TTS.
 */
data class AiServiceConfig(
    val agentCode: String? = null,
    val chatId: Long? = null,
    val ttsTimeoutMs: Long = 8000L
)
