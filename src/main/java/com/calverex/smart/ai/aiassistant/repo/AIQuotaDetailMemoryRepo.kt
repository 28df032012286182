/*
 * Keeps the latest AiQuotaDetail in a process-wide singleton backed by AIQuotaDetailDiskRepo.
 * fetchQuotaDetail asks AIBusiness for a fresh detail and stores a non-null result in memory and
 * on disk through updateQuotaDetail. It then refreshes the AI home menu entries and passes the
 * outcome to the optional listener. getQuotaDetail prefers the memory copy over disk, and clear
 * drops both.
 */
package com.calverex.smart.ai.aiassistant.repo

import com.calverex.smart.ai.aiassistant.business.AIBusiness
import com.calverex.smart.ai.aiassistant.ui.data.AiQuotaDetail
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.android.network.Business
import com.calverex.smart.android.network.http.BusinessResponse
import com.calverex.smart.common.ktx.serviceOf
import com.calverex.smart.homepage.menu.api.AbsHomeMenuService

class AIQuotaDetailMemoryRepo {
    private var quotaDetail: AiQuotaDetail? = null

    val diskRepo = AIQuotaDetailDiskRepo()
    val business = AIBusiness()

    fun fetchQuotaDetail(listener: Business.ResultListener<AiQuotaDetail>? = null) {
        business.requestQuotaDetail(object : Business.ResultListener<AiQuotaDetail> {
            override fun onFailure(bizResponse: BusinessResponse?, bizResult: AiQuotaDetail?, apiName: String?) {
                L.e("AI_LOG_AIQuotaDetailMemoryRepo", "fetchQuotaDetail onFailure")
                listener?.onFailure(bizResponse, bizResult, apiName)
            }

            override fun onSuccess(bizResponse: BusinessResponse?, bizResult: AiQuotaDetail?, apiName: String?) {
                L.i("AI_LOG_AIQuotaDetailMemoryRepo", "fetchQuotaDetail onSuccess: pointsSource=${bizResult?.pointsSource}, pointsCommodityUrl=${bizResult?.pointsCommodityUrl}")

                // A null success result skips the update, but the menu refresh and the listener
                // still run.
                if (bizResult != null) {
                    updateQuotaDetail(bizResult)
                }

                // This runs after the update, so menus that read this repo during the refresh see
                // the new detail. If no service is registered, the refresh is skipped.
                serviceOf(AbsHomeMenuService::class)?.refreshMenuItems(arrayOf(
                    "home_menu_speech",
                    "home_menu_ai_chat",
                    "home_menu_ai_assistant",
                    "home_menu_ai_plus"
                ))

                listener?.onSuccess(bizResponse, bizResult, apiName)
            }
        })
    }

    fun getQuotaDetail(): AiQuotaDetail? {
        // A disk hit is not copied into the field, so every call before the next update reads
        // storage again.
        return quotaDetail ?: diskRepo.readQuotaDetail()
    }

    /**
     * Passing null clears the memory copy, but saveQuotaDetail leaves the stored one, so
     * getQuotaDetail returns the disk value again.
     */
    fun updateQuotaDetail(quotaDetail: AiQuotaDetail?) {
        this.quotaDetail = quotaDetail
        this.diskRepo.saveQuotaDetail(quotaDetail)
    }

    fun clear() {
        quotaDetail = null
        diskRepo.clearQuotaDetail()
    }

    companion object {
        @Volatile
        private var instance: AIQuotaDetailMemoryRepo? = null

        fun getInstance(): AIQuotaDetailMemoryRepo {
            // Double-checked locking: the volatile read skips the lock once an instance exists,
            // and the second check inside synchronized stops two threads from each creating one.
            return instance ?: synchronized(this) {
                return@synchronized instance ?: AIQuotaDetailMemoryRepo().also {
                    instance = it
                }
            }
        }
    }
}
