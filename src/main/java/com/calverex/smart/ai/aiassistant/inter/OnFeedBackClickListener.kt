/*
 * Like and dislike callbacks for a chat message; a dislike also carries a non-null event id.
 */
package com.calverex.smart.ai.aiassistant.inter

import com.calverex.smart.ai.aiassistant.ui.data.ChatMessage

interface OnFeedBackClickListener {
    fun onLikeClick(msgId: String, type: Int, message: ChatMessage)

    fun onDislikeClick(msgId: String, type: Int, message: ChatMessage, eventId: String)
}
