/*
 * Turns the callback-based request for AI home devices into a cold Flow that emits one Result and
 * then completes.
 */
package com.calverex.smart.ai.aiassistant.repo

import com.calverex.smart.ai.aiassistant.business.AIBusiness
import com.calverex.smart.ai.aiassistant.ui.data.AiHomeDevice
import com.calverex.smart.android.network.Business
import com.calverex.smart.android.network.http.BusinessResponse
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

class AiToolbarRepo {

    /**
     * One request per collection; emits its result once and completes.
     */
    fun getAiHomeDevices(): Flow<Result<List<AiHomeDevice>>> = callbackFlow {
        // A new business object for each collection; awaitClose releases it when the flow closes
        // or its collector is cancelled.
        val business = AIBusiness()
        business.requestAiHomeDevices(object : Business.ResultListener<ArrayList<AiHomeDevice>> {
            override fun onFailure(bizResponse: BusinessResponse?, bizResult: ArrayList<AiHomeDevice>?, apiName: String?) {
                // The failure message is the server's error message, or the API name when there is
                // none; on success a null device list becomes empty.
                trySend(Result.failure(Exception(bizResponse?.errorMsg ?: apiName)))
                close()
            }

            override fun onSuccess(bizResponse: BusinessResponse?, bizResult: ArrayList<AiHomeDevice>?, apiName: String?) {
                trySend(Result.success(bizResult.orEmpty()))
                close()
            }
        })
        awaitClose { business.onDestroy() }
    }
}
