package com.calverex.smart.ai.aiassistant.history.model

/**
 * State of a delete, rename or page load, with the message to show.
 */
sealed class ResultStatus {
    object Loading : ResultStatus()

    data class Success(val message: String? = null) : ResultStatus()

    data class SuccessButChatHasDeleted(val message: String? = null) : ResultStatus()

    data class Failure(val message: String? = null) : ResultStatus()
}
