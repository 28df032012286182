/*
 * Keeps a process-wide, thread-safe map from product PID to its language data. fetchAndCache
 * requests all uncached PIDs in one network call and suspends until the callback arrives.
 * getProductLang only reads the map and never fetches, so callers must warm the cache first. clear
 * empties the map.
 */
package com.calverex.smart.thingappai.recommendationservice.core

import com.calverex.smart.android.base.ApiParams
import com.calverex.smart.android.network.Business
import com.calverex.smart.android.network.ThingApiParams
import com.calverex.smart.android.network.http.BusinessResponse
import com.calverex.smart.thingappai.util.OnAppAiDevOpRecLog
import java.util.concurrent.ConcurrentHashMap
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * 产品语言缓存，管理产品多语言数据。
 * - 通过 fetchAndCache() 拉取并缓存
 * - 通过 getProductLang() 读取
 */
object ProductLangCache {

    private val productLangMap = ConcurrentHashMap<String, Map<*, *>>()

    /**
     * After this, reads return null until fetchAndCache stores the data again.
     */
    fun clear() {
        productLangMap.clear()
    }

    /**
     * 拉取并缓存尚未缓存的产品语言，失败不影响主流程。
     *
     * @param pids 需要预热的产品 PID 集合
     */
    suspend fun fetchAndCache(pids: Collection<String>) {
        // Empty PIDs and PIDs already cached are dropped, so repeating a call with the same PIDs
        // makes no request.
        val pidList = pids.filter { it.isNotEmpty() && !productLangMap.containsKey(it) }
        if (pidList.isEmpty()) return

        // 将 pid 列表拼接为逗号分隔的字符串，作为 API 的 pids 参数
        val pidsParam = pidList.joinToString(",")
        OnAppAiDevOpRecLog.debug("ProductLangCache fetching product lang for ${pidList.size} pids")

        // Suspends until the network callback resumes it. Success and failure both resume with
        // Unit, so callers cannot tell them apart, and a failure leaves the map unchanged.
        suspendCancellableCoroutine<Unit> { continuation ->
            val business = object : Business() {
            }
            // 多语言 API 需要 session 认证
            val params: ThingApiParams = ApiParams("m.life.product.lang.list", "1.0")
            params.setSessionRequire(true)
            params.putPostData("pids", pidsParam)
            business.asyncHashMap(params, Map::class.java, object : Business.ResultListener<Map<String, Map<*, *>>> {
                override fun onSuccess(bizResponse: BusinessResponse?, bizResult: Map<String, Map<*, *>>?, apiName: String?) {
                    // Each key in the result is stored as-is, whether or not it was requested. A
                    // null result stores nothing.
                    bizResult?.forEach { (key, value) -> productLangMap[key] = value }
                    OnAppAiDevOpRecLog.debug("ProductLangCache cached ${bizResult?.size ?: 0} product lang entries")
                    // The isActive check stops the callback from resuming a caller that was
                    // already cancelled.
                    if (continuation.isActive) continuation.resume(Unit)
                }

                override fun onFailure(bizResponse: BusinessResponse?, bizResult: Map<String, Map<*, *>>?, apiName: String?) {
                    OnAppAiDevOpRecLog.warn("ProductLangCache fetch failed: code=${bizResponse?.errorCode}, msg=${bizResponse?.errorMsg}")
                    if (continuation.isActive) continuation.resume(Unit)
                }
            })
        }
    }

    /**
     * 获取指定产品的多语言数据。
     * 仅从缓存获取，未获取到时返回 null。
     *
     * @param pid 产品 PID
     * @return 多语言数据 Map，不存在则返回 null
     */
    fun getProductLang(pid: String): Map<*, *>? {
        return productLangMap[pid]
    }
}
