package com.calverex.smart.ai.aiassistant.util

import android.app.Activity
import com.calverex.smart.ai.aiassistant.ui.data.AiChatContent
import com.calverex.smart.ai.aiassistant.ui.data.ChatMessage
import com.calverex.smart.ai.aiassistant.ui.data.MessageItem

object HistoryUtils {

    /**
     * A chat's stored turns as the page's messages: each question on the right, its answer on the
     * left, both marked as history.
     */
    fun convertAssetHistoryToChatMessages(activity: Activity, contents: List<AiChatContent>): List<ChatMessage> {
        val messages = mutableListOf<ChatMessage>()
        contents.forEach { turn ->
            turn.question?.takeIf { it.isNotEmpty() }?.let {
                messages.add(ChatMessage(content = it, isLeft = false, eventId = turn.eventId, sessionId = turn.sessionId,
                    isFinish = true, isHistory = true, showStatus = false, agentKey = turn.agentKey.orEmpty()))
            }
            turn.answer?.takeIf { it.isNotEmpty() }?.let {
                messages.add(ChatMessage(content = it, isLeft = true, eventId = turn.eventId, sessionId = turn.sessionId,
                    isFinish = true, isHistory = true, showStatus = false, agentKey = turn.agentKey.orEmpty()))
            }
        }
        return messages
    }

    /**
     * A chat's stored answers as finished reply messages of their events.
     */
    fun toHistory(activity: Activity, contents: List<AiChatContent>): List<MessageItem> =
        contents.filter { !it.eventId.isNullOrEmpty() && !it.answer.isNullOrEmpty() }
            .map { MessageItem.NLGMessage(it.eventId!!, it.answer!!, true, it.sessionId.orEmpty()) }
}
