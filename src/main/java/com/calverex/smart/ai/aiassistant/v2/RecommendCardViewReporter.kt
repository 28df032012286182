/*
 * Sends one card_view analytics event per recommendation item, with the same payload shape as the
 * click report but a different event key. Events are sent only once the chat message given at
 * construction is marked finished.
 */
package com.calverex.smart.ai.aiassistant.v2

import com.calverex.smart.ai.aiassistant.ui.data.ChatMessage
import com.calverex.smart.ai.aiassistant.ui.data.RecommendItem
import com.calverex.smart.ai.aiassistant.util.AiStatUtils

/**
 * 推荐卡片视图回调
 */
internal class RecommendCardViewReporter(private val chatMessage : ChatMessage) : Function1<List<RecommendItem>, Unit> {

    override fun invoke(it: List<RecommendItem>) {
        // A list passed before the message finishes is dropped, not queued, so those views are
        // reported only if invoke is called again after finishing.
        if(chatMessage.isFinish){
            // An empty list sends nothing, and three items send three events, each with its own
            // rank and texts.
            it.forEach {item ->
                AiStatUtils.reportAiEvent(
                    "thing_FF6E37145B8649DAE78C3133174E7E68", "card_view", mapOf(
                        "page_info" to mapOf(
                            "curr_pageid" to "ai_main", "from_pageid" to "", "is_first_appear" to ""
                        ), "position_info" to mapOf("position_type" to "ai_dialog_follow_rd", "position" to "1"),
                        "ai_chat" to mapOf(
                            "chat_id" to (chatMessage.sessionId ?: ""),
                            "request_id" to (chatMessage.eventId ?: "")
                        ), "ai_recommand" to mapOf(
                            "rec_id" to "hash(" + (chatMessage.sessionId
                                ?: "") + "_" + (chatMessage.eventId ?: "") + ")",
                            "source" to "dialog_follow_rd", "content_level" to "query",
                            "recommend_text" to item.text,
                            "draft_text" to item.draftText,
                            "rank" to item.rank,
                            "skill_name" to item.skillName,
                            "topic_code" to item.topicCode,
                        )
                    )
                )
            }
        }
    }

}
