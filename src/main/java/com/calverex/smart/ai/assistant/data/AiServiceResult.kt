/*
 * Result of a request: a task ID, or an error code with message.
 */
package com.calverex.smart.ai.assistant.data

sealed class AiServiceResult {

    data class Success(val taskId: String) : AiServiceResult()

    data class Error(val code: Int, val message: String) : AiServiceResult()
}
