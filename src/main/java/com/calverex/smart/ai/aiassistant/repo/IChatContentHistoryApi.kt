/*
 * Fetches one page of chat history; the result comes back through the listener.
 */
package com.calverex.smart.ai.aiassistant.repo

import com.calverex.smart.ai.aiassistant.ui.data.AiChatContentResponse
import com.calverex.smart.android.network.Business

interface IChatContentHistoryApi {
    fun fetchHistory(param: ChatContentHistoryParam, listener: Business.ResultListener<AiChatContentResponse>)
}
