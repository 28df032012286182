/*
 * Requests one page of a chat's message history from the server, putting each field of
 * ChatContentHistoryParam into the post data and handing the listener straight to the async
 * request.
 */
package com.calverex.smart.ai.aiassistant.repo

import com.calverex.sdk.aistream.business.ThingStreamRequest
import com.calverex.smart.ai.aiassistant.ui.data.AiChatContentResponse
import com.calverex.smart.android.base.ApiParams
import com.calverex.smart.android.network.Business

class ChatContentHistoryApi : IChatContentHistoryApi {
    override fun fetchHistory(param: ChatContentHistoryParam, listener: Business.ResultListener<AiChatContentResponse>) {
        val apiParams = ApiParams("m.life.ai.history.chat.content.list", "1.0")
        apiParams.putPostData("chatId", param.chatId)
        // Null optional fields are left out of the post data, while chatId and pageSize are always
        // sent.
        param.earliestChatTime?.let { apiParams.putPostData("earliestChatTime", it) }
        apiParams.putPostData("pageSize", param.pageSize)
        param.pageNo?.let { apiParams.putPostData("pageNo", it) }
        param.cursor?.let { apiParams.putPostData("cursor", it) }
        ThingStreamRequest.asyncRequest(apiParams, AiChatContentResponse::class.java, listener)
    }
}
