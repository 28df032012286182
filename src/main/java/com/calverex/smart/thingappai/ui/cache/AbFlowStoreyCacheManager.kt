/*
 * Fetches storey items from the network, caches them as a JSON string in user shared preferences,
 * and reduces them to an AbFlowDevOpRecType taken from the first item. fetchDevOpRecAbFlowAndCache
 * writes the cache before it calls back, so later loadCachedItems or loadCachedDevOpRecType calls
 * read the newest successful result. notifyObserversAsync works separately: on a background
 * coroutine it takes the first recommended bean from SnapshotDataMapper and pushes it, with the
 * given type, to the observer registry.
 */
package com.calverex.smart.thingappai.ui.cache

import com.alibaba.fastjson.JSON
import com.calverex.smart.android.network.http.BusinessResponse
import com.calverex.smart.android.sec.storage.ThingSecurityUserSharePreferenceUtil
import com.calverex.smart.thingappai.bean.AbFlowDevOpRecType
import com.calverex.smart.ai.aiassistant.ui.data.AbFlowStoreyItem
import com.calverex.smart.thingappai.ui.business.DevOpRecBusiness
import com.calverex.smart.thingappai.ui.deviceaction.SnapshotDataMapper
import com.calverex.smart.thingappai.ui.registry.TAAIRecommendEntryDataObserverRegistry
import com.calverex.smart.thingappai.util.OnAppAiDevOpRecLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

object AbFlowStoreyCacheManager {

    private const val KEY_DEV_OP_REC_CACHE = "ab_flow_storey_dev_op_rec_cache"

    /**
     * SupervisorJob stops one failed launch from cancelling the scope, so later
     * notifyObserversAsync calls still run.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    fun fetchDevOpRecAbFlowAndCache(callback: ((AbFlowDevOpRecType) -> Unit)?) {
        val business = DevOpRecBusiness()
        business.fetchStoreyItems(listener = object : com.calverex.smart.android.network.Business.ResultListener<ArrayList<AbFlowStoreyItem>> {
                override fun onSuccess(bizResponse: BusinessResponse?, bizResult: ArrayList<AbFlowStoreyItem>?, apiName: String?) {
                    OnAppAiDevOpRecLog.debug("AbFlowStoreyCacheManager success: bizResult=$bizResult")
                    // A null result is treated as an empty list. It still overwrites the cache,
                    // and the type is then resolved from a null parameter value.
                    val items = bizResult ?: arrayListOf()
                    saveItems(items)
                    val abFlowType = resolveDevOpRecType(items)
                    callback?.invoke(abFlowType)
                }

                // On failure the code only logs: the callback is not invoked and the cached items
                // stay as they were.
                override fun onFailure(bizResponse: BusinessResponse?, bizResult: ArrayList<AbFlowStoreyItem>?, apiName: String?) {
                    OnAppAiDevOpRecLog.error("AbFlowStoreyCacheManager fetch failed: code=${bizResponse?.errorCode}, msg=${bizResponse?.errorMsg}")
                }
            }
        )
    }

    fun loadCachedItems(): List<AbFlowStoreyItem> {
        // A missing stored value, a parse exception or a null parse result each yield an empty
        // list.
        val cache =
            ThingSecurityUserSharePreferenceUtil.getString(KEY_DEV_OP_REC_CACHE, null) ?: return emptyList()
        return try {
            JSON.parseArray(cache, AbFlowStoreyItem::class.java) ?: emptyList()
        } catch (_: Throwable) {
            emptyList()
        }
    }

    fun loadCachedDevOpRecType(): AbFlowDevOpRecType =
        resolveDevOpRecType(loadCachedItems())

    fun notifyObserversAsync(
        abFlowDevOpRecType: AbFlowDevOpRecType,
        resetDisplay: Boolean
    ) {
        scope.launch {
            val firstRecommendBean =
                runCatching {
                    // Takes the first bean of the first page. An exception from buildPages, or an
                    // empty page list, yields null.
                    SnapshotDataMapper.buildPages().firstOrNull()?.firstOrNull()
                }.getOrNull()
            // This runs on a Default-dispatcher thread, not the main thread.
            TAAIRecommendEntryDataObserverRegistry.notifyRecommendData(
                abFlowDevOpRecType,
                firstRecommendBean,
                resetDisplay
            )
        }
    }

    private fun saveItems(items: List<AbFlowStoreyItem>) {
        ThingSecurityUserSharePreferenceUtil.set(KEY_DEV_OP_REC_CACHE, JSON.toJSONString(items))
    }

    /**
     * Only the first item's firstParamValue matters, and an empty list passes null.
     */
    private fun resolveDevOpRecType(items: List<AbFlowStoreyItem>): AbFlowDevOpRecType {
        return AbFlowDevOpRecType.fromParamValue(items.firstOrNull()?.firstParamValue)
    }
}
