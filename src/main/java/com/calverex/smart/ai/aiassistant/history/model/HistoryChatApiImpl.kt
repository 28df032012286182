/*
 * Implements HistoryChatApi by switching each call to Dispatchers.IO before the request is issued.
 * None of the methods returns a result; each one only passes its listener on, and the outcome
 * reaches the caller through that listener. chatList builds its ApiParams from ChatListParams,
 * while the other three methods delegate to chatRename, chatDel and chatRemoveCheck.
 */
package com.calverex.smart.ai.aiassistant.history.model

import com.calverex.sdk.aistream.business.ThingStreamRequest
import com.calverex.smart.android.base.ApiParams
import com.calverex.smart.android.network.Business.ResultListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class HistoryChatApiImpl : HistoryChatApi {
    override suspend fun renameChat(
        chatId: Long,
        newTitle: String,
        listener: ResultListener<Boolean>
    ) {
        withContext(Dispatchers.IO) {
            chatRename(chatId, newTitle, listener)
        }
    }

    override suspend fun chatList(
        params: ChatListParams,
        listener: ResultListener<ChatListResponse>
    ) {
        // The function resumes once asyncRequest returns, so the parsed ChatListResponse reaches
        // the caller only through listener.
        withContext(Dispatchers.IO) {
            val apiParams = ApiParams(
                "m.life.ai.history.chat.list.with.group", "1.0"
            )
            // The three post fields copy ChatListParams one to one, so each page request carries
            // the solution code, lastChatTime and pageSize that the caller built.
            apiParams.putPostData("aiSolutionCode", params.aiSolutionCode)
            apiParams.putPostData("lastChatTime", params.lastChatTime)
            apiParams.putPostData("pageSize", params.pageSize)
            ThingStreamRequest.asyncRequest(
                apiParams,
                ChatListResponse::class.java,
                listener
            )
        }
    }

    override suspend fun deleteChat(chatId: Long, listener: ResultListener<Boolean>) {
        withContext(Dispatchers.IO) {
            chatDel(chatId, listener)
        }
    }

    override suspend fun checkChatRemovable(chatId: Long, listener: ResultListener<ChatRemoveCheckResponse>) {
        withContext(Dispatchers.IO) {
            chatRemoveCheck(chatId, listener)
        }
    }

}
