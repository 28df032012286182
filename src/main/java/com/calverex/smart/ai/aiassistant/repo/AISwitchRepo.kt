/*
 * Holds the AI switch configuration, chiefly a chat duration kept in an AtomicInteger that starts
 * at 5000. fetchSwitchStatus asks the server for switch data. On a non-null success it stores the
 * duration in memory and in secure user preferences, caches the data, and calls sucFunc. It then
 * starts agreement loading, a recommendation refresh that notifies the home screen, and a quota
 * fetch before calling callback(true). An agent-guide fetch is started on every call, whatever the
 * switch request returns.
 */
package com.calverex.smart.ai.aiassistant.repo

import com.calverex.smart.ai.aiassistant.business.AIBusiness
import com.calverex.smart.ai.aiassistant.ui.data.AISwitchData
import com.calverex.smart.ai.aiassistant.ui.data.RecommenRequestFromType
import com.calverex.smart.ai.aiassistant.util.AIPhoneUtils
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.android.network.Business
import com.calverex.smart.android.network.http.BusinessResponse
import com.calverex.smart.android.sec.storage.ThingSecurityUserSharePreferenceUtil
import java.util.concurrent.atomic.AtomicInteger

/**
 * AI switch state repository, handles switch state logic.
 */
class AISwitchRepo {

    /**
     * Lazy with synchronized initialisation; the value stays 5000 until a successful fetch
     * overwrites it.
     */
    private val chatDuration: AtomicInteger by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
        AtomicInteger(5000)
    }

    /**
     * Check if AI switch is enabled.
     *
     * @return always true
     */
    fun isEnabled(): Boolean {
        // Returns true without consulting the server's open flag.
        return true
    }

    /**
     * Get the chat duration.
     */
    fun getChatDuration(): Int {
        return chatDuration.get()
    }

    /**
     * Fetch server switch config.
     */
    fun fetchSwitchStatus(
        sucFunc: ((Boolean) -> Unit)? = null,
        callback: ((Boolean) -> Unit)? = null
    ) {
        L.i("AI_LOG", "getAIRecommendSwitch req invoke")
        AIBusiness().getAIRecommendSwitch(object: Business.ResultListener<AISwitchData> {
            override fun onSuccess(bizResponse: BusinessResponse?, bizResult: AISwitchData?, apiName: String?) {
                // A success with a null body returns without calling sucFunc or callback, so the
                // caller hears nothing.
                if (bizResult == null) return
                L.i(
                    "AI_LOG",
                    "getAIRecommendSwitch, cloud ai.config#open: ${bizResult.open}, duration=${bizResult.chatDuration} fileUpload=${bizResult.fileUploadEnabled} fileMaxSizeMB=${bizResult.fileMaxSizeMB} supportedFileTypes=${bizResult.supportedFileTypes}"
                )
                // Both the memory copy and the persisted copy are set, but getChatDuration reads
                // only the memory copy.
                chatDuration.set(bizResult.chatDuration)
                ThingSecurityUserSharePreferenceUtil.set("ai_chat_duration", bizResult.chatDuration)
                AIPhoneUtils.cacheSwitchData(bizResult)
                // An exception from sucFunc is caught and logged, so the follow-up requests and
                // callback still run.
                try {
                    sucFunc?.invoke(true)
                } catch (e: Exception) {
                    L.e("AI_LOG", "fetchSwitchStatus sucFunc error", e)
                }
                //load agreements first, this updates whether the privacy agreement has been signed
                AIRecoMemoryRepo.getInstance().loadAiAgreement()
                // trigger recommend refresh after switch-change
                AIRecoMemoryRepo.getInstance().refreshRecommendData(
                    true, null, false, RecommenRequestFromType.LAUNCHER
                )
                //refresh quota
                AIQuotaDetailMemoryRepo.getInstance().fetchQuotaDetail()
                // The follow-ups above pass no listener to wait on, so this fires once they are
                // issued, not once they finish.
                callback?.invoke(true)
            }

            override fun onFailure(
                bizResponse: BusinessResponse?,
                bizResult: AISwitchData?,
                apiName: String?
            ) {
                L.e(
                    "AI_LOG",
                    "getAIRecommendSwitch, errCode: ${bizResponse?.errorCode}, errMsg: ${bizResponse?.errorMsg}"
                )
                // On failure sucFunc is not called and no follow-up refresh is started.
                callback?.invoke(false)
            }
        })
        // Sent right after issuing the switch request, without waiting for its result, on every
        // call.
        AIAgentRepo.getInstance().fetchAgentGuideForCurrentFamily(null)
    }

    companion object {
        @Volatile
        private var instance: AISwitchRepo? = null
        
        fun getInstance(): AISwitchRepo {
            // Same double-checked locking as the recommendation repository, with the volatile
            // field read first outside the lock.
            return instance ?: synchronized(this) {
                instance ?: AISwitchRepo().also { instance = it }
            }
        }
    }
}
