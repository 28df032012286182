/*
 * Singleton front for flow-storey data that holds nothing in memory. fetchAbFlowStorey requests
 * items through AIBusiness and, on success, writes them only as pending items. getFlowStoreyItems
 * reads the committed list from AbFlowStoreyDiskRepo. A fetched list becomes visible only after
 * commitPendingItems, and AbFlowStoreyUserCache derives the current type from that committed list.
 */
package com.calverex.smart.ai.aiassistant.repo

import com.calverex.smart.ai.aiassistant.business.AIBusiness
import com.calverex.smart.ai.aiassistant.ui.data.AbFlowStoreyItem
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.android.network.Business
import com.calverex.smart.android.network.http.BusinessResponse

class AbFlowStoreyMemoryRepo {

    private val diskRepo = AbFlowStoreyDiskRepo()
    private val business = AIBusiness()

    fun fetchAbFlowStorey(listener: Business.ResultListener<ArrayList<AbFlowStoreyItem>>? = null) {
        business.requestAbFlowStorey(listener = object : Business.ResultListener<ArrayList<AbFlowStoreyItem>> {
            override fun onFailure(bizResponse: BusinessResponse?, bizResult: ArrayList<AbFlowStoreyItem>?, apiName: String?) {
                L.e("AI_LOG_AbFlowStoreyMemoryRepo", "fetchAbFlowStorey onFailure")
                listener?.onFailure(bizResponse, bizResult, apiName)
            }

            override fun onSuccess(bizResponse: BusinessResponse?, bizResult: ArrayList<AbFlowStoreyItem>?, apiName: String?) {
                L.i("AI_LOG_AbFlowStoreyMemoryRepo", "fetchAbFlowStorey onSuccess: size=${bizResult?.size}, list=$bizResult")

                // A null result writes nothing, so earlier pending items remain and can still be
                // committed. The listener still receives onSuccess.
                if (bizResult != null) {
                    diskRepo.savePendingItems(bizResult)
                }

                listener?.onSuccess(bizResponse, bizResult, apiName)
            }
        })
    }

    fun getFlowStoreyItems(): List<AbFlowStoreyItem>? {
        // Each call parses the stored JSON again, because no parsed copy is kept.
        return diskRepo.readFlowStoreyItems()
    }

    fun commitPendingItems() {
        diskRepo.commitPendingItems()
    }

    companion object {
        @Volatile
        private var instance: AbFlowStoreyMemoryRepo? = null

        fun obtainInstance(): AbFlowStoreyMemoryRepo {
            // Volatile double-checked locking creates at most one instance across threads.
            return instance ?: synchronized(this) {
                return@synchronized instance ?: AbFlowStoreyMemoryRepo().also {
                    instance = it
                }
            }
        }
    }
}
