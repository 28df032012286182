package com.calverex.smart.ai.aiassistant.util.event

/**
 * A stream call that failed, with the stream's error code and message.
 */
class EventStartException(val code: Int, override val message: String) : Exception(message)
