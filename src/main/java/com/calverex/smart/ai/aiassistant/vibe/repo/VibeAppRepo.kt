/*
 * Adapts VibeAppBusiness callbacks into cold Flows: each collection sends a new request and emits
 * one Result. A failure becomes an Exception carrying the error message. Because awaitClose keeps
 * the channel open and no callback closes it, a collector should cancel or use first() to finish.
 */
package com.calverex.smart.ai.aiassistant.vibe.repo

import com.calverex.smart.ai.aiassistant.vibe.business.VibeAppBusiness
import com.calverex.smart.android.network.Business
import com.calverex.smart.android.network.http.BusinessResponse
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

class VibeAppRepo {
    /**
     * The business object is created on the first request and then reused by both flows.
     */
    private val business: VibeAppBusiness by lazy {
        VibeAppBusiness()
    }

    fun renameVibeApp(vibeAppId: String, rename: String): Flow<Result<Boolean>> = callbackFlow {
        business.renameVibeApp(vibeAppId, rename, object : Business.ResultListener<Boolean> {
            override fun onFailure(
                bizResponse: BusinessResponse?,
                bizResult: Boolean?,
                apiName: String?
            ) {
                // errorMsg may be null, giving an Exception with a null message.
                val exception = Exception(bizResponse?.errorMsg)
                // The trySend result is ignored; if the collector has already cancelled, the value
                // is dropped.
                trySend(Result.failure(exception))
            }

            override fun onSuccess(
                bizResponse: BusinessResponse?,
                bizResult: Boolean?,
                apiName: String?
            ) {
                // A null or false bizResult both become success(false), so success does not imply
                // true.
                trySend(Result.success(bizResult == true))
            }
        })

        // The empty block releases nothing when the collector cancels.
        awaitClose {}
    }

    /**
     * Follows the same pattern as renameVibeApp, with the same null-to-false mapping and open
     * channel.
     */
    fun stopVibeAppChat(chatId: Long): Flow<Result<Boolean>> = callbackFlow {

        business.stopVibeAppChat(chatId, object : Business.ResultListener<Boolean> {
            override fun onFailure(
                bizResponse: BusinessResponse?,
                bizResult: Boolean?,
                apiName: String?
            ) {
                val exception = Exception(bizResponse?.errorMsg)
                trySend(Result.failure(exception))
            }

            override fun onSuccess(
                bizResponse: BusinessResponse?,
                bizResult: Boolean?,
                apiName: String?
            ) {
                trySend(Result.success(bizResult == true))
            }
        })
        awaitClose {  }
    }
}
