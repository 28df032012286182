package com.calverex.smart.ai.aiassistant.history.model

import com.calverex.smart.ai.aiassistant.ui.data.MessageItem

/**
 * State of a delete, rename or page load, with the message to show.
 */
sealed class ResultStatus {
    object Loading : ResultStatus()

    data class Success(
        val message: String? = null,
        val chatId: Long = -1L,
        val messages: List<MessageItem> = emptyList(),
        val isRefresh: Boolean = false
    ) : ResultStatus()

    data class SuccessButChatHasDeleted(val message: String? = null) : ResultStatus()

    data class Failure(val message: String? = null, val code: String? = null) : ResultStatus()
}
