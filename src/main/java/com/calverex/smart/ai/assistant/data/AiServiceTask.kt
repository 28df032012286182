/*
 * One task as tracked: its ID, requested config, current state and chat.
 */
package com.calverex.smart.ai.assistant.data

data class AiServiceTask(
    val taskId: String,
    val config: AiServiceConfig,
    val state: AiTaskState,
    val chatId: Long?
)
