package com.calverex.smart.ai.aiassistant.history.model

import com.calverex.smart.android.network.Business.ResultListener

interface HistoryChatApi {
    /**
     * Returns Unit, so the page of chats is delivered only through listener.
     */
    suspend fun chatList(params: ChatListParams, listener: ResultListener<ChatListResponse>)

    /**
     * Rename chat
     */
    suspend fun renameChat(chatId: Long, newTitle: String, listener: ResultListener<Boolean>)

    /**
     * Delete  chat
     */
    suspend fun deleteChat(chatId: Long, listener: ResultListener<Boolean>)

    /**
     * Checks if a chat can be removed.
     *
     * @param chatId The unique ID of the chat.
     * @param listener Listener for the result of the check.
     */
    suspend fun checkChatRemovable(chatId: Long, listener: ResultListener<ChatRemoveCheckResponse>)
}
