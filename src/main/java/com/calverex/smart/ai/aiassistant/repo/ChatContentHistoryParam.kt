/*
 * The Builder fills the history query step by step; each setter returns the builder for chaining,
 * and build copies the current values.
 */
package com.calverex.smart.ai.aiassistant.repo

/**
 * One page of a chat's messages: those before earliestChatTime (or the cursor), pageSize of them.
 */
data class ChatContentHistoryParam(
    val chatId: Long,
    val earliestChatTime: Long?,
    val pageSize: Int,
    val pageNo: Int?,
    val cursor: String?,
) {
    class Builder {
        /**
         * -1 stays if chatId is never called; build does not check it.
         */
        private var chatId: Long = -1
        private var earliestChatTime: Long? = null
        /**
         * A page holds 10 messages unless pageSize is called.
         */
        private var pageSize: Int = 10
        private var pageNo: Int? = null
        private var cursor: String? = null

        fun chatId(chatId: Long) = apply { this.chatId = chatId }

        fun earliestChatTime(earliestChatTime: Long?) = apply { this.earliestChatTime = earliestChatTime }

        fun pageSize(pageSize: Int) = apply { this.pageSize = pageSize }

        fun pageNo(pageNo: Int?) = apply { this.pageNo = pageNo }

        fun cursor(cursor: String?) = apply { this.cursor = cursor }

        fun build() = ChatContentHistoryParam(chatId, earliestChatTime, pageSize, pageNo, cursor)
    }
}
