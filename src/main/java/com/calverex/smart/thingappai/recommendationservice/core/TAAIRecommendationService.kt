/*
 * A process-wide singleton that turns logged device operations into a ranked recommendation list.
 * Logs go to the scheduler, which hands each ready action to the store. refreshWithRequest starts
 * an hourly loop that runs doRefresh. doRefresh prunes the store, builds candidates for the
 * current hour, filters them by the request, scores each with the model runner, applies a
 * threshold and a count limit, caches the snapshot and notifies the listener. Until initialize has
 * run, the store, scheduler and runner are null, so refreshes return early and submitLogs does
 * nothing. switchHome and shutdown cancel the loop, then flush the scheduler before swapping homes
 * or stopping.
 */
package com.calverex.smart.thingappai.recommendationservice.core

import android.content.Context
import com.calverex.smart.thingappai.TAAIModelRunner
import com.calverex.smart.thingappai.recommendationservice.dpaction.TAAIActionScheduler
import com.calverex.smart.thingappai.recommendationservice.inference.TAAIFeatureBuilder
import com.calverex.smart.thingappai.recommendationservice.inference.TAAIInferenceCandidate
import com.calverex.smart.thingappai.recommendationservice.model.TAAIDPOperationLog
import com.calverex.smart.thingappai.recommendationservice.model.TAAIRecommendationItem
import com.calverex.smart.thingappai.recommendationservice.model.TAAIRecommendationServiceConfig
import com.calverex.smart.thingappai.recommendationservice.model.TAAIRecommendationSnapshot
import com.calverex.smart.thingappai.recommendationservice.model.TAAIRefreshRequest
import com.calverex.smart.thingappai.recommendationservice.store.TAAIActionStore
import com.calverex.smart.thingappai.util.OnAppAiDevOpRecLog
import java.util.Calendar
import java.util.TimeZone
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The private constructor means the lazily created companion instance is the only one.
 */
class TAAIRecommendationService private constructor() {

    private var listener: TAAIRecommendationServiceListener? = null

    /**
     * These stay null until initialize; doRefresh returns without notifying the listener while
     * store or modelRunner is null.
     */
    private var store: TAAIActionStore? = null
    private var scheduler: TAAIActionScheduler? = null
    private var modelRunner: TAAIModelRunner? = null
    /**
     * The same object is passed by reference to the scheduler; doRefresh works on a copy taken
     * under configLock, so one refresh sees one set of values.
     */
    val config = TAAIRecommendationServiceConfig()
    private val configLock = Any()
    private val featureBuilder = TAAIFeatureBuilder()
    /**
     * scope is bound to supervisorJob, so shutdown's cancelChildren stops its coroutines, while
     * jobScope has its own SupervisorJob that shutdown does not cancel.
     */
    private val supervisorJob = SupervisorJob()
    private val scope = CoroutineScope(supervisorJob + Dispatchers.Default)
    private val jobScope = CoroutineScope(Dispatchers.Default + SupervisorJob())

    /**
     * Volatile because the refresh coroutine writes this on a Default thread while currentSnapshot
     * may be read from any thread.
     */
    @Volatile
    private var snapshot: TAAIRecommendationSnapshot? = null
    /**
     * Read and replaced only while holding periodicLock.
     */
    private var periodicJob: Job? = null
    private val periodicLock = Any()


    companion object {
        val instance: TAAIRecommendationService by lazy { TAAIRecommendationService() }
    }

    fun initialize(context: Context) {
        // Repeat calls do nothing while a store and a model runner exist.
        if (store != null && modelRunner != null) return
        store = TAAIActionStore(context)
        // Each action the scheduler reports ready is written into whichever store the field holds
        // when the callback runs.
        scheduler =
            TAAIActionScheduler(
                config,
                { action ->
                    OnAppAiDevOpRecLog.debug("TAAIRecommendationService onActionReady: $action")
                    withContext(Dispatchers.Default) { store?.addAction(action) }
                }
            )
        modelRunner = TAAIModelRunner(context)
    }

    /**
     * Each call cancels the previous loop and starts a new one bound to this request, which
     * refreshes at once and then every hour until cancelled.
     */
    fun refreshWithRequest(request: TAAIRefreshRequest) {
        // The identity hash only tags log lines so separate requests can be told apart.
        val requestStr = Integer.toHexString(System.identityHashCode(request))
        val threadStr = Thread.currentThread().name
        OnAppAiDevOpRecLog.info(
            "TAAIRecommendationService refreshWithRequest request@$requestStr invoke, thread: $threadStr"
        )
        synchronized(periodicLock) {
            periodicJob?.cancel()
            periodicJob = scope.launch {
                while (true) {
                    doRefresh(request)
                    // 60 * 60 gives 3600 seconds, so delay waits 3,600,000 ms between refreshes.
                    val period = 60 * 60
                    OnAppAiDevOpRecLog.debug(
                        "TAAIRecommendationService{$threadStr} periodic refresh scheduled, next in ${period}s"
                    )
                    delay(period * 1_000L)
                }
            }.apply {
                // Cancellation from cancelPeriodicRefresh, shutdown or a newer request lands in
                // the warn branch; any other exception from doRefresh ends the loop in the error
                // branch, and no further refresh runs until refreshWithRequest is called again.
                invokeOnCompletion { e ->
                    when {
                        e == null -> {
                            OnAppAiDevOpRecLog.debug("TAAIRecommendationService{$threadStr}, The periodicRefreshJob has completed normally.")
                        }

                        e is CancellationException -> {
                            OnAppAiDevOpRecLog.warn("TAAIRecommendationService{$threadStr}, The periodicRefreshJob was cancelled normally.")
                        }

                        else -> {
                            OnAppAiDevOpRecLog.error("TAAIRecommendationService{$threadStr}, The periodicRefreshJob had failed.")
                        }
                    }
                }
            }
        }
    }

    /**
     * Clearing the field lets a later refreshWithRequest start with no stale job to cancel.
     */
    fun cancelPeriodicRefresh() {
        synchronized(periodicLock) {
            periodicJob?.cancel()
            periodicJob = null
        }
    }

    /**
     * Returns whatever doRefresh last cached; it is null before the first refresh, after
     * switchHome, and after a refresh that left no candidates.
     */
    fun currentSnapshot(request: TAAIRefreshRequest): TAAIRecommendationSnapshot? {
        return snapshot
    }

    fun submitLogs(opLogs: List<TAAIDPOperationLog>) {
        scheduler?.submitLogs(opLogs)
    }

    fun flush() {
        // Launched on scope, so a pending flush is cancelled by shutdown's cancelChildren.
        scope.launch {
            scheduler?.flush()
        }
    }

    /**
     * The loop is cancelled first, so no refresh uses the runner while it is released. The final
     * flush and stop run on jobScope, so cancelChildren below does not cut them off. Because
     * modelRunner becomes null, a later initialize rebuilds store, scheduler and runner.
     */
    fun shutdown() {
        cancelPeriodicRefresh()
        val currentScheduler = scheduler
        jobScope.launch {
            currentScheduler?.flush()
            currentScheduler?.stop()
        }
        modelRunner?.release()
        modelRunner = null
        supervisorJob.cancelChildren()
    }

    fun setListener(listener: TAAIRecommendationServiceListener?) {
        this.listener = listener
    }

    /**
     * Returns early only when a store exists and reports the same home; with no store the switch
     * still runs, clearing the snapshot and invoking the callback.
     */
    fun switchHome(homeId: String, switchCompleteFunc: (() -> Unit)?) {
        if (store?.isHomeChanged(homeId) == false) {
            return
        }

        // The periodic loop is not restarted here, so a new refreshWithRequest is needed after the
        // switch.
        cancelPeriodicRefresh()
        // Flushing before store.switchHome lets pending actions land under the old home before the
        // store changes.
        scope.launch {
            scheduler?.flush()
            OnAppAiDevOpRecLog.debug("TAAIRecommendationService flush complete, start switchHome -> $homeId")
            store?.switchHome(homeId)
            snapshot = null

            // 切换 home 时清空翻译缓存
            ProductLangCache.clear()

            // The callback runs on a Default-dispatcher thread, not the caller's.
            switchCompleteFunc?.invoke()
        }
    }

    private suspend fun doRefresh(request: TAAIRefreshRequest) {
        val currentStore = store ?: return
        val currentModelRunner = modelRunner ?: return
        val currentConfig = synchronized(configLock) {
            config.copy()
        }
        val threadStr = Thread.currentThread().name

        // 推理模型相关准备
        currentCoroutineContext().ensureActive()
        val prepareRet = currentModelRunner.prepareInterpreter()
        OnAppAiDevOpRecLog.debug("TAAIRecommendationService{$threadStr} doRefresh, prepare Interpreter ret: $prepareRet")

        // 清理历史
        currentCoroutineContext().ensureActive()
        currentStore.prune()
        OnAppAiDevOpRecLog.info("TAAIRecommendationService{$threadStr} doRefresh, prune remain 14 days")

        currentCoroutineContext().ensureActive()
        // HOUR_OF_DAY runs 0 to 23, so 00:15 gives 1 and 23:40 gives 24.
        val curHour = Calendar.getInstance(TimeZone.getDefault()).get(Calendar.HOUR_OF_DAY) + 1 // hour 取 1~24
        val candidates = featureBuilder.buildCandidates(
            currentStore,
            currentConfig,
            curHour,
        )
        OnAppAiDevOpRecLog.debug("TAAIRecommendationService{$threadStr} doRefresh, curHour=$curHour, store.actionSize=${currentStore.actions().size} -> buildCandidates.size: ${candidates.size}")

        // 过滤
        currentCoroutineContext().ensureActive()
        // If recommendationTypes is non-null and lacks "DpRec", every candidate is dropped, an
        // empty list included; a missing filter or one returning null keeps the item.
        val filtered = candidates.filter { item ->
            val types = request.recommendationTypes
            if (types != null && !types.contains("DpRec")) {
                false
            } else if (request.filter?.invoke("DpRec", item.actionId()) == false) {
                false
            } else {
                true
            }
        }
        OnAppAiDevOpRecLog.info("TAAIRecommendationService{$threadStr} doRefresh, candidates.size: ${candidates.size} -> filtered.size: ${filtered.size}")

        // 如果没有候选
        if (filtered.isEmpty()) {
            // An empty result clears the cache and the listener receives null instead of a
            // snapshot.
            snapshot = null
            OnAppAiDevOpRecLog.debug("TAAIRecommendationService{$threadStr} doRefresh complete ahead of schedule.")
            listener?.onRecommendationRefreshed(request, null)
            return
        }

        // 逐个 predict
        val scored = mutableListOf<Triple<TAAIInferenceCandidate, Float, String>>()
        for (candidate in filtered) {
            currentCoroutineContext().ensureActive()
            // 记录推理耗时
            val start = System.currentTimeMillis()
            // A failing predict is logged and that candidate skipped, so one bad candidate does
            // not abort the refresh.
            val result = try {
                currentModelRunner.predict(candidate.features())
            } catch (e: Exception) {
                OnAppAiDevOpRecLog.error("TAAIRecommendationService{$threadStr} doRefresh, predict actionId=${candidate.actionId()} failed: $e")
                null
            }
            val end = System.currentTimeMillis()
            OnAppAiDevOpRecLog.debug("TAAIRecommendationService{$threadStr} doRefresh, predict actionId=${candidate.actionId()} took ${(end - start)}ms, result: $result")
            // A result without a "score" entry leaves the candidate out of the ranking.
            val score = result?.get("score")

            if (score != null) {
                scored.add(Triple(candidate, score, candidate.actionId()))
            }
        }

        // 排序
        scored.sortByDescending { it.second }
        OnAppAiDevOpRecLog.info("TAAIRecommendationService{$threadStr} doRefresh, filtered.size: ${filtered.size} -> scored.size: ${scored.size}")

        // The threshold is strict and applied after sorting, then the count limit; scores 0.9,
        // 0.6, 0.4 with threshold 0.5 keep 0.9 for maxCount 1, and 0.9 and 0.6 for maxCount 0.
        val topN = if (request.maxCount > 0) {
            request.maxCount
        } else {
            scored.size
        }

        // 过滤得分
        val scoreCutFiltered = scored.filter { it.second > currentConfig.scoreThreshold }
        OnAppAiDevOpRecLog.warn("TAAIRecommendationService{$threadStr} doRefresh, ${scoreCutFiltered.size} candidates which scored > ${currentConfig.scoreThreshold}")

        // 再取前N
        val topNFiltered = scoreCutFiltered.take(topN)
        OnAppAiDevOpRecLog.warn("TAAIRecommendationService{$threadStr} doRefresh, scored.size: ${scored.size} -> topN.size: ${topNFiltered.size}")

        // 榜单刷新时间
        val updateAt = System.currentTimeMillis()

        // 组成item列表
        val itemList = mutableListOf<TAAIRecommendationItem>()
        // Ranks start at 1 and every item shares the same updateAt.
        for ((index, topScored) in topNFiltered.withIndex()) {
            // 进入结果的条目
            val scoredCandidate = topScored.first
            val scoreValue = topScored.second
            val item = TAAIRecommendationItem().run {
                setActionId(scoredCandidate.actionId())
                setType("DpRec")
                setTarget(scoredCandidate.target())
                setDetail(scoredCandidate.detail())
                setScore(scoreValue)
                setRank(index + 1)
                setUpdateTime(updateAt)
                setFeatures(scoredCandidate.features())
                this
            }
            OnAppAiDevOpRecLog.debug("TAAIRecommendationService{$threadStr} doRefresh, take itemIndex=$index, item: $item")
            itemList.add(item)
        }

        val newSnapshot = TAAIRecommendationSnapshot().run {
            setUpdateTime(updateAt)
            // totalCount counts all scored candidates before the threshold and limit, so in the
            // example above it is 3 while items holds 1.
            setTotalCount(scored.size)
            setItems(itemList)
            this
        }

        // 缓存推荐结果
        snapshot = newSnapshot
        // The snapshot is published before translations are fetched, so currentSnapshot can return
        // it first.
        OnAppAiDevOpRecLog.debug("TAAIRecommendationService{$threadStr} doRefresh complete, ${itemList.size} items took.")

        // 提取排序后的 productCode 并拉取翻译
        val productCodes = itemList.flatMap { it.getProductCodes().split("|") }
            .filter { it.isNotEmpty() }
            .distinct()
        // Codes are split on "|", empties dropped and duplicates removed; "A|B" and "B|" give A
        // and B.
        if (productCodes.isNotEmpty()) {
            ProductLangCache.fetchAndCache(productCodes)
        }

        // The listener is notified only after fetchAndCache returns.
        listener?.onRecommendationRefreshed(request, newSnapshot)
    }
}
