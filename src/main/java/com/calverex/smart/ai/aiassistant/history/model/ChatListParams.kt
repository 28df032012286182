/*
 * Holds the three values that HistoryChatApiImpl.chatList posts for a chat list page: solution
 * code, lastChatTime and page size. Instances are normally made through the nested Builder, which
 * fills any value that is not set with a default.
 */
package com.calverex.smart.ai.aiassistant.history.model

/**
 * 获取会话列表的参数
 */
class ChatListParams(
    val aiSolutionCode: String,
    val lastChatTime: Long,
    val pageSize: Int,
) {
    companion object {
        const val DEFAULT_PAGE_SIZE = 5
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is ChatListParams) {
            return false
        }

        if (aiSolutionCode != other.aiSolutionCode) {
            return false
        }
        if (lastChatTime != other.lastChatTime) {
            return false
        }
        return pageSize == other.pageSize
    }

    /**
     * Combines the same three fields that equals compares, using a 31 multiplier, so equal params
     * always produce equal hashes.
     */
    override fun hashCode(): Int {
        var result = aiSolutionCode.hashCode()
        result = 31 * result + lastChatTime.hashCode()
        result = 31 * result + pageSize.hashCode()
        return result
    }

    override fun toString(): String {
        return "ChatListParams(aiSolutionCode=$aiSolutionCode, lastChatTime=$lastChatTime, pageSize=$pageSize)"
    }

    /**
     * Each setter returns the same builder, so calls can be chained. Values that are never set
     * keep their defaults; for example, Builder().setAiSolutionCode(code).build() gives
     * lastChatTime 0 and pageSize 5. Calling build more than once reuses the current values.
     */
    class Builder {
        private var aiSolutionCode: String = ""
        private var lastChatTime: Long = 0

        private var pageSize: Int = DEFAULT_PAGE_SIZE

        fun build(): ChatListParams {
            return ChatListParams(
                aiSolutionCode = aiSolutionCode, lastChatTime, pageSize = pageSize
            )
        }

        fun setLastChatTime(lastChatTime: Long): Builder {
            this.lastChatTime = lastChatTime
            return this
        }

        fun setAiSolutionCode(code: String): Builder {
            this.aiSolutionCode = code
            return this
        }

        fun setPageSize(pageSize: Int): Builder {
            this.pageSize = pageSize
            return this
        }
    }

}
