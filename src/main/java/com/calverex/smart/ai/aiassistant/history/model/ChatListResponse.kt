/*
 * Holds the models that the chat list request is parsed into, plus a mapper that turns one
 * ChatInfo into a history list item tagged with the title of its group.
 */
package com.calverex.smart.ai.aiassistant.history.model

import androidx.annotation.Keep
import com.calverex.smart.ai.aiassistant.history.datas.HistoryChatItemData

internal fun ChatInfo.toHistoryChatItem(groupTitle: String): HistoryChatItemData {
    return HistoryChatItemData(groupTitle, title, chatId, agentKey)
}

@Keep
class ChatListResponse {
    var groups: List<ChatGroup>? = null
    var hasMore: Boolean = false
    var lastChatTime: Long = 0
}

@Keep
class ChatGroup {
    var groupTitle: String? = null
    var chatList: List<ChatInfo>? = null
}
