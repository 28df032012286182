/*
 * Provides the VibeApp actions a screen needs, built on VibeAppRepo, the chat history repository
 * and two home-card services found through MicroServiceManager. Stopping and renaming hand back
 * the repository flows unchanged. Adding to home turns a listener callback into a Flow of Result.
 * History loading collects a flow inside viewModelScope and hands back one converted list from a
 * suspending call.
 */
package com.calverex.smart.ai.aiassistant.vibe.vm

import android.app.Activity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.alibaba.fastjson.JSONObject
import com.calverex.smart.ai.aiassistant.history.model.ApiResult
import com.calverex.smart.ai.aiassistant.history.model.isSuccess
import com.calverex.smart.ai.aiassistant.repo.AIChatContentHistoryRepo
import com.calverex.smart.ai.aiassistant.repo.ChatContentHistoryParam
import com.calverex.smart.ai.aiassistant.ui.data.ChatMessage
import com.calverex.smart.ai.aiassistant.ui.extension.getCurrentHomeId
import com.calverex.smart.ai.aiassistant.util.HistoryUtils
import com.calverex.smart.ai.aiassistant.vibe.repo.VibeAppRepo
import com.calverex.smart.android.network.Business
import com.calverex.smart.android.network.http.BusinessResponse
import com.calverex.smart.api.service.MicroServiceManager
import com.calverex.smart.home.adv.api.bean.CardAddInfo
import com.calverex.smart.home.adv.api.service.AbsHomeAdvCardService
import com.calverex.smart.home.adv.api.service.AbsHomeCardService
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

class VibeAppViewModel : ViewModel() {

    /**
     * Created on first access, and public, so callers can reach the repository directly as well as
     * through the wrappers below.
     */
    val vibeAppRepo by lazy { VibeAppRepo() }

    private val chatContentHistoryRepo by lazy { AIChatContentHistoryRepo.getInstance() }


    /**
     * Emits a failure when a service is missing or the card type check fails; otherwise it emits
     * whatever the addHomeCard listener reports. Collectors should take the first value, because
     * on the listener path the flow stays open until the collector cancels.
     */
    fun addToHome(vibeAppId: String): Flow<Result<Boolean>> = callbackFlow {
        val homeCardService = MicroServiceManager.getInstance()
            .findServiceByName(AbsHomeCardService::class.java.name) as AbsHomeCardService?

        val homeAdvCardService = MicroServiceManager.getInstance()
            .findServiceByName(AbsHomeAdvCardService::class.java.name) as AbsHomeAdvCardService?

        if (homeCardService == null || homeAdvCardService == null) {
            trySend(
                Result.failure(Exception("add failed, service is null"))
            )
            // Closing and returning here ends the flow right after the single failure value.
            close()
            return@callbackFlow
        }

        // The current home id is converted to a string for the add request.
        val homeId = getCurrentHomeId().toString()
        val id = vibeAppId

        if (homeAdvCardService.isValidCardType(20)) {
            // The card is built from the fixed values 20 and 2 plus the app id; the 20 matches the
            // value that isValidCardType checked just above.
            val cardInfo = CardAddInfo(
                20,
                2,
                id
            )

            val list = arrayListOf<CardAddInfo>(cardInfo)

            homeCardService.addHomeCard(
                homeId,
                list,
                object : Business.ResultListener<JSONObject?>{
                    override fun onFailure(
                        bizResponse: BusinessResponse,
                        bizResult: JSONObject?,
                        apiName: String?
                    ) {
                        // trySend does not suspend, so it can be called from inside this listener;
                        // if the channel is closed, the value is dropped.
                        trySend(
                            Result.failure(Exception(bizResponse.errorMsg))
                        )
                    }

                    override fun onSuccess(
                        bizResponse: BusinessResponse?,
                        bizResult: JSONObject?,
                        apiName: String?
                    ) {
                        trySend(
                            Result.success(true)
                        )
                    }
                }
            )
        } else {
            trySend(
                Result.failure(Exception("card type is not support"))
            )
        }

        // Keeps the flow open so the listener can still send after addHomeCard returns; the close
        // handler does nothing.
        awaitClose {

        }
    }

    /**
     * 停止 VibeApp 会话
     */
    fun stopVibeAppChat(chatId: Long): Flow<Result<Boolean>> {
        return vibeAppRepo.stopVibeAppChat(chatId)
    }

    /**
     * 重命名 VibeApp
     *
     * @param vibeAppId App ID
     * @param newName 新名称
     * @return Flow<Result<Boolean>> 重命名结果
     */
    fun renameVibeApp(vibeAppId: String, newName: String): Flow<Result<Boolean>> {
        return vibeAppRepo.renameVibeApp(vibeAppId, newName)
    }


    /**
     * Requests the first page of 10 messages with no cursor. It resumes with the converted
     * messages on ApiResult.Success and with an empty list on ApiResult.Failure. The launch runs
     * in viewModelScope, so the collection is tied to this ViewModel rather than to the caller.
     */
    suspend fun loadHistoryChats(activity: Activity, chatId: Long): List<ChatMessage> = suspendCancellableCoroutine { continuation ->
            viewModelScope.launch {
                val chatContentHistoryParam = ChatContentHistoryParam.Builder()
                    .chatId(chatId)
                    .pageSize(10)
                    .cursor(null)
                    .build()

                chatContentHistoryRepo.history(chatContentHistoryParam).collect {
                    if (it.isSuccess()) {
                        if (it is ApiResult.Success) {
                            // A null payload becomes an empty list, so conversion still runs and
                            // the caller gets an empty result.
                            val chatContentData = it.data?.data ?: emptyList()
                            val chatContentMessages = mutableListOf<ChatMessage>()
                            val convertMessages = HistoryUtils.convertAssetHistoryToChatMessages(activity, chatContentData)
                            chatContentMessages.addAll(convertMessages)
                            continuation.resume(chatContentMessages)
                        }
                    } else if (it is ApiResult.Failure) {
                        continuation.resume(emptyList())
                    }
                }
            }
        }

}
