/*
 * Chat entry from the chat list response, kept by @Keep; every field is nullable and mutable.
 */
package com.calverex.smart.ai.aiassistant.history.model

import androidx.annotation.Keep

@Keep
data class ChatInfo(
    var chatId: Long?,
    var title: String?,
    var agentKey: String?,
)
