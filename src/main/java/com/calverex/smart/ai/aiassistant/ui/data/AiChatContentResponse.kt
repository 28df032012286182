package com.calverex.smart.ai.aiassistant.ui.data

import androidx.annotation.Keep

/**
 * One page of a chat's turns, oldest first, with the cursor of the next (older) page.
 */
@Keep
class AiChatContentResponse {
    var data: List<AiChatContent>? = null
    var hasDeleted: Boolean? = null
    var earliestChatTime: Long? = null
    var pageNo: Int? = null
    var hasMore: Boolean? = null
}

/**
 * A turn of a chat: the user's question and the assistant's answer to it.
 */
@Keep
class AiChatContent {
    var eventId: String? = null
    var sessionId: String? = null
    var question: String? = null
    var answer: String? = null
    var chatTime: Long = 0
    var agentKey: String? = null
}
