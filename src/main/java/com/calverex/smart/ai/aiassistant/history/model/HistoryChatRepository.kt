/*
 * Turns callback-style chat history calls (delete, list, removal check, rename) into cold Flows of
 * ApiResult, served by one process-wide instance. Each method opens a channelFlow, starts the api
 * call with a Business.ResultListener, and forwards its success or failure callback into the
 * channel. The flow then stays open until the collector cancels, so a caller that needs only one
 * result must stop collecting itself, for example with first(). Instances come only from
 * getOrCreate.
 */
package com.calverex.smart.ai.aiassistant.history.model

import com.calverex.smart.android.common.utils.L
import com.calverex.smart.android.network.Business
import com.calverex.smart.android.network.http.BusinessResponse
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.channelFlow

/**
 * @Description 历史记录会话仓库实现：全局单例，首次创建时传入的 HistoryChatApi 会一直被使用。
 */
class HistoryChatRepository private constructor(
    val api: HistoryChatApi
) {
    // 删除会话
    fun deleteChat(chatId: Long): Flow<ApiResult<Boolean>> = channelFlow {
        val listener = object : Business.ResultListener<Boolean> {
            override fun onFailure(bizResponse: BusinessResponse?, bizResult: Boolean?, apiName: String?) {
                // Failure keeps only the error code and message from the response, and both are
                // null when the response is null. trySend is used because the callback cannot
                // suspend, and its result is ignored, so a callback arriving after the channel
                // closed is dropped.
                trySend(ApiResult.Failure(bizResponse?.errorCode, bizResponse?.errorMsg))
            }

            override fun onSuccess(bizResponse: BusinessResponse?, bizResult: Boolean?, apiName: String?) {
                trySend(ApiResult.Success(bizResult))
            }
        }
        api.deleteChat(chatId, listener)
        // Without awaitClose the block would end as soon as the call returns, closing the channel
        // before the asynchronous callback could send. The listener is never unregistered on
        // close.
        awaitClose { /* no-op */ }
    }

    // 获取会话列表
    fun listChats(params: ChatListParams): Flow<ApiResult<ChatListResponse>> = channelFlow {
        // Logs the parameters through their toString.
        L.i("HistoryChatRepository", "chatList: $params")
        val listener = object : Business.ResultListener<ChatListResponse> {
            override fun onFailure(
                bizResponse: BusinessResponse?,
                bizResult: ChatListResponse?,
                apiName: String?
            ) {
                trySend(ApiResult.Failure(bizResponse?.errorCode, bizResponse?.errorMsg))
            }

            override fun onSuccess(
                bizResponse: BusinessResponse?,
                bizResult: ChatListResponse?,
                apiName: String?
            ) {
                trySend(ApiResult.Success(bizResult))
            }
        }
        api.chatList(params, listener)
        awaitClose { /* no-op */ }
    }

    // 检查会话是否可移除
    fun checkChatRemove(chatId: Long): Flow<ApiResult<ChatRemoveCheckResponse>> = channelFlow {
        val listener = object : Business.ResultListener<ChatRemoveCheckResponse> {
            override fun onFailure(
                bizResponse: BusinessResponse?,
                bizResult: ChatRemoveCheckResponse?,
                apiName: String?
            ) {
                trySend(ApiResult.Failure(bizResponse?.errorCode, bizResponse?.errorMsg))
            }

            override fun onSuccess(
                bizResponse: BusinessResponse?,
                bizResult: ChatRemoveCheckResponse?,
                apiName: String?
            ) {
                trySend(ApiResult.Success(bizResult))
            }
        }
        api.checkChatRemovable(chatId, listener)
        awaitClose { /* no-op */ }
    }

    // 重命名会话
    fun renameChat(chatId: Long, name: String): Flow<ApiResult<Boolean>> = channelFlow {
        val listener = object : Business.ResultListener<Boolean> {
            override fun onFailure(bizResponse: BusinessResponse?, bizResult: Boolean?, apiName: String?) {
                trySend(ApiResult.Failure(bizResponse?.errorCode, bizResponse?.errorMsg))
            }

            override fun onSuccess(bizResponse: BusinessResponse?, bizResult: Boolean?, apiName: String?) {
                trySend(ApiResult.Success(bizResult))
            }
        }
        api.renameChat(chatId, name, listener)
        awaitClose { /* no-op */ }
    }

    companion object{ @Volatile private var instance: HistoryChatRepository? = null
        /**
         * Double-checked locking: the volatile read skips the lock once the instance exists.
         * chatApi is used only by the first successful call, and later arguments are ignored.
         */
        fun getOrCreate(chatApi: HistoryChatApi): HistoryChatRepository {
            var inst = instance
            if (inst == null) {
                synchronized(this) {
                    inst = instance
                    if (inst == null) {
                        inst = HistoryChatRepository(chatApi)
                        instance = inst
                    }
                }
            }
            // inst is non-null on every path here. The !! is needed because the lambda in
            // synchronized reassigns the local, so the compiler will not smart-cast it.
            return inst!!
        }
    }
}
