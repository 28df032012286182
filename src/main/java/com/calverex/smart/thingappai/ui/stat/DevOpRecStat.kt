/*
 * Collects analytics for device-operation recommendations. setSnapshotData stores per-item scores,
 * feature maps and the item total, and trackDialogAction later reads them by action index to
 * enrich a dialog event. trackLocalInference reports counts taken from a snapshot directly. Both
 * events go through the lazily looked-up StatService and send nothing when it is unavailable.
 */
package com.calverex.smart.thingappai.ui.stat

import com.calverex.smart.common.ktx.serviceOf
import com.calverex.smart.statapi.StatService
import com.calverex.smart.thingappai.api.OnAppAiDevOpRecService
import com.calverex.smart.thingappai.recommendationservice.model.TAAIRecommendationSnapshot
import com.calverex.smart.thingappai.util.OnAppAiDevOpRecLog

/**
 * 设备操作推荐统计上报。
 */
internal object DevOpRecStat {

    /**
     * These fields are written by setSnapshotData and read during tracking calls, possibly on
     * other threads, so each one is volatile.
     */
    @Volatile
    private var totalItemCount: Int = 0

    @Volatile
    private var scores: List<Double> = emptyList()

    @Volatile
    private var featureMaps: List<Map<String, Any>> = emptyList()

    /**
     * The lookup runs on first use and its result is kept; a null result is cached too, so later
     * calls keep getting null.
     */
    private val statService: StatService? by lazy {
        serviceOf(StatService::class)
    }

    private val onAppAiDevOpRecService: OnAppAiDevOpRecService? by lazy {
        serviceOf(OnAppAiDevOpRecService::class)
    }

    /**
     * 更新快照数据：各条目分数、特征及推荐条目总数。
     */
    fun setSnapshotData(
        scores: List<Double>,
        featureMaps: List<Map<String, Any>>,
        totalItemCount: Int
    ) {
        this.scores = scores
        this.featureMaps = featureMaps
        this.totalItemCount = totalItemCount
    }

    /**
     * 上报弹层操作事件，op_type 区分操作类型，附带对应条目的分数与特征。
     */
    fun trackDialogAction(opType: String, actionIndex: Int) {
        val params = buildCommonParams()
        params["op_type"] = opType
        params["actionIndex"] = actionIndex
        // Reading the volatile list once keeps the bounds check and the lookup on the same list
        // even if setSnapshotData replaces it in between. An index out of range reports a score of
        // 0.0 and omits actionTrait.
        val currentScores = scores
        params["score"] = if (actionIndex in currentScores.indices) currentScores[actionIndex] else 0.0
        featureMaps.getOrNull(actionIndex)?.let { params["actionTrait"] = it }
        OnAppAiDevOpRecLog.log(
            "trackDialogAction: event=thing_PbeVppXBGEX0geZ1fvGOiDs5soXRNhXG, params=$params"
        )
        getStatService()?.event("thing_PbeVppXBGEX0geZ1fvGOiDs5soXRNhXG", params)
    }

    fun trackLocalInference(snapshot: TAAIRecommendationSnapshot) {
        val params = mutableMapOf<String, Any>().apply {
            getOnAppAiDevOpRecService()?.getHomeId()
                ?.let { put("fileVersion", it) }
            put("recInputCount", snapshot.totalCount)
            put("recActionCount", snapshot.items.size)
        }
        OnAppAiDevOpRecLog.log(
            "trackLocalInference: event=thing_boH6NYSkR9HL98EGDx85xvJQyPRXQHSH, params=$params"
        )
        getStatService()?.event("thing_boH6NYSkR9HL98EGDx85xvJQyPRXQHSH", params)
    }

    private fun buildCommonParams(): MutableMap<String, Any> {
        val params = mutableMapOf<String, Any>()

        // The key is left out when the service or its home id is null. recActionCount is the total
        // from the last snapshot, or 0 before any snapshot is set.
        getOnAppAiDevOpRecService()?.getHomeId()?.let { params["fileVersion"] = it }
        params["recActionCount"] = totalItemCount
        return params
    }

    /**
     * JvmName keeps these functions from clashing with the JVM getters generated for the delegated
     * properties of the same names.
     */
    @JvmName("findOnAppAiDevOpRecService")
    private fun getOnAppAiDevOpRecService(): OnAppAiDevOpRecService? =
        onAppAiDevOpRecService

    @JvmName("findStatService")
    private fun getStatService(): StatService? =
        statService
}
