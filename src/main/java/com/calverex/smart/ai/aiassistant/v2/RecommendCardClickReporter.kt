/*
 * Sends a card_click analytics event through AiStatUtils when a recommendation item is tapped. The
 * event combines the tapped item's texts, rank, skill and topic with the session and event ids of
 * the chat message given at construction. Because it is a Function1, an instance can be passed
 * directly as a click callback.
 */
package com.calverex.smart.ai.aiassistant.v2

import com.calverex.smart.ai.aiassistant.ui.data.ChatMessage
import com.calverex.smart.ai.aiassistant.ui.data.RecommendItem
import com.calverex.smart.ai.aiassistant.util.AiStatUtils

/**
 * 推荐卡片点击回调
 */
internal class RecommendCardClickReporter(private val chatMessage : ChatMessage) : Function1<RecommendItem, Unit> {
    override fun invoke(recommendItem: RecommendItem) {
        // Null session or event ids become empty strings. rec_id is plain concatenated text, so
        // session s1 and event e2 give "hash(s1_e2)".
        AiStatUtils.reportAiEvent(
            "thing_WSPfan0iZ4JLrMMsIjCHhepnYux229r7", "card_click", mapOf(
                "page_info" to mapOf("curr_pageid" to "ai_main", "from_pageid" to "", "is_first_appear" to ""),
                "position_info" to mapOf("position_type" to "ai_dialog_follow_rd", "position" to "1"),
                "ai_chat" to mapOf(
                    "chat_id" to (chatMessage.sessionId ?: ""),
                    "request_id" to (chatMessage.eventId ?: "")
                ), "ai_recommand" to mapOf(
                    "rec_id" to "hash(" + (chatMessage.sessionId
                        ?: "") + "_" + (chatMessage.eventId ?: "") + ")",
                    "source" to "dialog_follow_rd", "content_level" to "query",
                    "recommend_text" to recommendItem.text,
                    "draft_text" to recommendItem.draftText,
                    "rank" to recommendItem.rank,
                    "skill_name" to recommendItem.skillName,
                    "topic_code" to recommendItem.topicCode,
                )
            )
        )
    }

}
