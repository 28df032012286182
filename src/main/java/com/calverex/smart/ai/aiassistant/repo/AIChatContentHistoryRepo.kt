/*
 * Turns the callback-based chat history request into a Flow of ApiResult through one shared
 * instance. Each collection of history starts its own fetchHistory call and emits Success or
 * Failure when the callback arrives.
 */
package com.calverex.smart.ai.aiassistant.repo

import com.calverex.smart.ai.aiassistant.history.model.ApiResult
import com.calverex.smart.ai.aiassistant.ui.data.AiChatContentResponse
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.android.network.Business
import com.calverex.smart.android.network.http.BusinessResponse
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.channelFlow

class AIChatContentHistoryRepo private constructor(private val api: IChatContentHistoryApi) {
    fun history(param: ChatContentHistoryParam): Flow<ApiResult<AiChatContentResponse>> = channelFlow {
        L.i(tag, "param: $param")
        api.fetchHistory(param, object : Business.ResultListener<AiChatContentResponse> {
            override fun onFailure(
                bizResponse: BusinessResponse?,
                bizResult: AiChatContentResponse?,
                apiName: String?,
            ) {
                // trySend does not suspend inside the callback; the error code and message stay
                // null when the response is null.
                trySend(ApiResult.Failure(errorCode = bizResponse?.errorCode, errorMsg = bizResponse?.errorMsg))
            }

            override fun onSuccess(
                bizResponse: BusinessResponse?,
                bizResult: AiChatContentResponse?,
                apiName: String?,
            ) {
                trySend(ApiResult.Success(bizResult))
            }
        })
        // Keeps the channel open until the collector cancels, so the flow does not complete by
        // itself after a result; without it the block would return and close the channel before
        // the callback fires.
        awaitClose { }
    }

    companion object {
        val tag: String = AIChatContentHistoryRepo::class.java.simpleName

        @Volatile
        private var instance: AIChatContentHistoryRepo? = null

        fun getInstance(): AIChatContentHistoryRepo {
            return instance ?: synchronized(this) {
                instance ?: AIChatContentHistoryRepo(ChatContentHistoryApi()).apply { instance = this }
            }
        }
    }
}
