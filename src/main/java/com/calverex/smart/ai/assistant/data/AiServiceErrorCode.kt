package com.calverex.smart.ai.assistant.data

/**
 * AI SDK error codes
 */
object AiServiceErrorCode {
}
