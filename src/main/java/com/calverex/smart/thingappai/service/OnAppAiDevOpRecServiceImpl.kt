/*
 * Connects callers to a bound Android service that runs the recommendation engine, and holds their
 * work until the binding completes. When the engine is connected, refresh, reportOperationLogs,
 * changeDataScope, setRecommendationListener and configure act on it directly. Otherwise the
 * config, listener and operation closures are stored under one lock and replayed in
 * onServiceConnected. configure starts the bind, and refresh starts it on demand when nothing is
 * bound. Separately, a shared relation-id flow switches the engine's data scope and then refreshes
 * on each nonzero id, while setModelFetchListener writes model artifacts to disk, and isEnabled
 * checks for those files.
 */
package com.calverex.smart.thingappai.service

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import com.calverex.smart.api.MicroContext
import com.calverex.smart.common.ktx.serviceOf
import com.calverex.smart.model.manager.api.AiModelManagerService
import com.calverex.smart.model.manager.api.bean.ModelInfoCallback
import com.calverex.smart.model.manager.api.bean.ModelResponseBean
import com.calverex.smart.thingappai.api.OnAppAIDevOpRecUIService
import com.calverex.smart.thingappai.api.OnAppAiDevOpRecService
import com.calverex.smart.thingappai.recommendationservice.core.ProductLangCache
import com.calverex.smart.thingappai.recommendationservice.core.TAAIRecommendationAndroidService
import com.calverex.smart.thingappai.recommendationservice.core.TAAIRecommendationService
import com.calverex.smart.thingappai.recommendationservice.core.TAAIRecommendationServiceListener
import com.calverex.smart.thingappai.recommendationservice.model.TAAIDPOperationLog
import com.calverex.smart.thingappai.recommendationservice.model.TAAIRecommendationServiceConfig
import com.calverex.smart.thingappai.recommendationservice.model.TAAIRecommendationSnapshot
import com.calverex.smart.thingappai.recommendationservice.model.TAAIRefreshRequest
import com.calverex.smart.thingappai.util.DevOpRecModelArtifactStore
import com.calverex.smart.thingappai.util.OnAppAiDevOpRecLog
import com.calverex.smart.thingappai.util.RelationUtil
import com.calverex.smart.thingmodule_annotation.ThingService
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.plus

@ThingService
class OnAppAiDevOpRecServiceImpl : OnAppAiDevOpRecService() {

    companion object

    /**
     * This is non-null only between onServiceConnected and onServiceDisconnected. It is volatile
     * because evictRecommendations and getRecommendationSnapshot read it without taking the lock.
     */
    @Volatile
    private var recommendationService: TAAIRecommendationService? = null

    /**
     * Resolved lazily; if serviceOf yields null, setModelFetchListener does nothing and never
     * calls its listener.
     */
    private val modelManagerService: AiModelManagerService? by lazy {
        serviceOf(AiModelManagerService::class)
    }

    /**
     * Only the latest config passed to configure before connection survives, because each call
     * overwrites it.
     */
    private var pendingConfig: TAAIRecommendationServiceConfig? = null

    private var pendingListener: TAAIRecommendationServiceListener? = null

    /**
     * Set true only when the connection completes, not when bindService is called. Until then,
     * every configure call, including the ones refresh makes, binds again.
     */
    @Volatile
    private var isBound = false

    /**
     * Guards recommendationService, isBound and all the pending fields, so a call can never see
     * the service as absent and then queue into a list that has already been drained.
     */
    private val lock = Any()

    private val pendingConfigMutators: MutableList<(TAAIRecommendationServiceConfig) -> Unit> =
        mutableListOf()

    private val pendingOperations: MutableList<(TAAIRecommendationService) -> Unit> =
        mutableListOf()

    private val connection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName, binder: IBinder) {
            OnAppAiDevOpRecLog.info("AppAiServiceImpl onServiceConnected")
            // The cast only succeeds for the binder returned by TAAIRecommendationAndroidService
            // in this process; any other binder throws ClassCastException.
            val service =
                (binder as TAAIRecommendationAndroidService.RecommendationBinder).getService()
            val cfg: TAAIRecommendationServiceConfig?
            val mutators: List<(TAAIRecommendationServiceConfig) -> Unit>
            val listener: TAAIRecommendationServiceListener?
            val ops: List<(TAAIRecommendationService) -> Unit>
            // The service is published and the pending state is drained in one locked block, so
            // any later call goes straight to the service. The replay itself runs outside the
            // lock, so engine callbacks never run while the lock is held.
            synchronized(lock) {
                recommendationService = service
                cfg = pendingConfig
                pendingConfig = null
                mutators = pendingConfigMutators.toList()
                pendingConfigMutators.clear()
                listener = pendingListener
                pendingListener = null
                ops = pendingOperations.toList()
                pendingOperations.clear()
                isBound = true
            }
            // The config is copied first so the mutators apply on top of it. The listener is set
            // before the queued operations run, so a replayed refresh already has its listener in
            // place.
            cfg?.let { config ->
                OnAppAiDevOpRecLog.debug("AppAiServiceImpl pending applyConfig invoke when service connected.")
                copyConfig(service.config, config)
            }
            for ((index, mutator) in mutators.withIndex()) {
                OnAppAiDevOpRecLog.debug("AppAiServiceImpl pendingConfigMutators[$index] dealing when service connected.")
                mutator(service.config)
            }
            listener?.let { service.setListener(it) }
            for ((index, operation) in ops.withIndex()) {
                OnAppAiDevOpRecLog.debug("AppAiServiceImpl pendingOperations[$index] dealing when service connected.")
                operation(service)
            }
            OnAppAiDevOpRecLog.info("AppAiServiceImpl recommendation engine connected")
        }

        // The pending lists are left untouched, so calls made after this point queue again.
        // Clearing isBound lets refresh trigger configure again.
        override fun onServiceDisconnected(name: ComponentName) {
            synchronized(lock) {
                recommendationService = null
                isBound = false
            }
            OnAppAiDevOpRecLog.warn("AppAiServiceImpl recommendation engine disconnected")
        }
    }

    /**
     * Logs uncaught failures from coroutines in scope instead of letting them crash the process.
     */
    private val exceptionHandler = CoroutineExceptionHandler { ctx, t ->
        OnAppAiDevOpRecLog.warn("AppAiServiceImpl $ctx catch exception: ${t.message}")
    }

    /**
     * MainScope supplies a SupervisorJob and the Main dispatcher, so the relation-id collector
     * runs on the main thread.
     */
    private val scope = MainScope() + CoroutineName("AppAiServiceImpl") + exceptionHandler

    /**
     * With Eagerly, collection of the upstream starts at construction. replay = 1 keeps the last
     * id for any later collector.
     */
    private val relationIdFlow: SharedFlow<Long> = RelationUtil.observeRelationId()
        .shareIn(scope, SharingStarted.Eagerly, replay = 1)

    init {
        scope.launch {
            relationIdFlow.collect { relationId ->
                OnAppAiDevOpRecLog.info("AppAiServiceImpl relationId on collect: $relationId")
                // Zero is skipped. For example, id 42 calls changeDataScope("42"), and the refresh
                // runs only inside its callback, that is, after the home switch completes.
                if (relationId != 0L) {
                    changeDataScope(relationId.toString()) {
                        val request = TAAIRefreshRequest().apply {
                            recommendationTypes = listOf("DpRec")
                            triggerType = 3
                        }
                        // The identity hash lets this log line be matched to the same request in
                        // later logs.
                        OnAppAiDevOpRecLog.info("AppAiServiceImpl changeDataScope complete, refreshRecommendation request@${Integer.toHexString(System.identityHashCode(request))}")
                        refresh(request)
                    }
                }
            }
        }
    }

    override fun setModelFetchListener(listener: OnAppAiDevOpRecService.OnModelFetchListener?) {
        try {
            modelManagerService?.fetchModelInfo("deviceOpRec_enhancement", object :
                ModelInfoCallback {
                override fun onSuccess(result: ModelResponseBean?) {
                    // 检查 ModelResponseBean 是否有效
                    if (result == null) {
                        OnAppAiDevOpRecLog.debug("fetchModelInfo onSuccess but result is null")
                        listener?.onError(null, "ModelResponseBean is null")
                        return
                    }

                    // The response version is stored as homeId, which getHomeId returns. It is set
                    // before persisting, so it changes even when persisting fails.
                    homeId = result.version

                    // Persist artifacts to disk (non-blocking via coroutine)
                    val context: Context? = MicroContext.getApplication()
                    if (context == null) {
                        OnAppAiDevOpRecLog.warn("fetchModelInfo onSuccess: mBase is null, skip persist")
                        listener?.onError(null, "mBase is null")
                        return
                    }
                    val appContext: Context = context.applicationContext
                    // A fresh IO scope keeps file writes off the callback thread.
                    val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())
                    scope.launch {
                        try {
                            val saved = DevOpRecModelArtifactStore.persist(appContext, result)
                            if (saved) {
                                OnAppAiDevOpRecLog.info("model artifacts saved to ${DevOpRecModelArtifactStore.artifactDir(appContext).absolutePath}")
                                listener?.onSuccess()
                            } else {
                                OnAppAiDevOpRecLog.warn("model artifacts persist returned false")
                                listener?.onError(null, "model artifacts persist returned false")
                            }
                        } catch (error: Exception) {
                            OnAppAiDevOpRecLog.error("model persist error", error)
                            listener?.onError(null, error.message)
                        } finally {
                            // In finally, the result is released after every outcome: saved,
                            // returned false, or exception.
                            result.release()
                        }
                    }
                }

                override fun onError(errorCode: String?, errorMessage: String?) {
                    OnAppAiDevOpRecLog.warn(errorMessage ?: "fetchModelInfo error code=$errorCode")
                    listener?.onError(errorCode, errorMessage)
                }

                override fun onProgress(path: String?, progress: Int) {
                    OnAppAiDevOpRecLog.verbose("fetchModelInfo onProgress path:$path progress:$progress")
                }
            })
        } catch (e: Exception) {
            // This catch only covers exceptions thrown synchronously by fetchModelInfo, not those
            // raised later inside the callbacks.
            OnAppAiDevOpRecLog.error("fetchModelInfo sdk error", e)
            listener?.onError(null, e.message)
        }
    }

    @Volatile
    private var homeId: String? = null

    override fun getHomeId(): String? = homeId

    override fun getProductLang(pid: String): Map<*, *>? =
        ProductLangCache.getProductLang(pid)

    /**
     * Returns false when there is no application context. Otherwise it needs both the model file
     * and the model config file to exist.
     */
    override fun isEnabled(): Boolean {
        val context = MicroContext.getApplication()?.applicationContext ?: return false
        return DevOpRecModelArtifactStore.modelFile(context).exists() &&
                DevOpRecModelArtifactStore.modelConfigFile(context).exists()
    }

    override fun refresh(request: TAAIRefreshRequest) {
        // This is read without the lock. The default config passed here only starts a bind; if one
        // was already stored, it replaces it.
        if (!isBound) {
            // 以绑定服务来兜底
            OnAppAiDevOpRecLog.debug("AppAiServiceImpl Recommendation AndroidService not bound yet, Now compensate bind.")
            configure(TAAIRecommendationServiceConfig())
        }
        val uiService = serviceOf(OnAppAIDevOpRecUIService::class)
        // A missing UI service does not block the refresh; only an explicit isSupported() == false
        // stops it, and that happens after any bind attempt above.
        if (uiService != null && !uiService.isSupported()) {
            OnAppAiDevOpRecLog.warn("AppAiServiceImpl Recommendation not ready.")
            return
        }
        synchronized(lock) {
            val service = recommendationService
            if (service != null) {
                service.refreshWithRequest(request)
            } else {
                // Queued closures run in insertion order on connection, interleaved with the log
                // and scope-change closures from the other methods.
                pendingOperations.add {
                    OnAppAiDevOpRecLog.debug("AppAiServiceImpl pending op: refreshWithRequest invoke when service connected.")
                    it.refreshWithRequest(request)
                }
            }
        }
    }

    override fun setRecommendationListener(listener: TAAIRecommendationServiceListener?) {
        synchronized(lock) {
            val service = recommendationService
            if (service != null) {
                service.setListener(listener)
            } else {
                // A null listener is stored as well, so clearing the listener before connection is
                // honoured.
                pendingListener = listener
            }
        }
    }

    override fun configure(config: TAAIRecommendationServiceConfig) {
        // Without an application context, the config is dropped silently and no bind is attempted.
        val context = MicroContext.getApplication()?.applicationContext ?: return
        synchronized(lock) {
            // Once either flag shows a binding, no new bind happens. The config is copied into the
            // live engine config, or stored for onServiceConnected.
            if (isBound || recommendationService != null) {
                OnAppAiDevOpRecLog.info("AppAiServiceImpl startRecommendation called but already bound, updating config")
                val service = recommendationService
                if (service != null) {
                    copyConfig(service.config, config)
                } else {
                    pendingConfig = config
                }
                return
            }
            pendingConfig = config
        }
        val intent = Intent(context, TAAIRecommendationAndroidService::class.java)
        // BIND_AUTO_CREATE creates the service if it is not running. The call is made outside the
        // lock, and connection arrives later through the connection callbacks.
        context.bindService(intent, connection, Context.BIND_AUTO_CREATE)
        OnAppAiDevOpRecLog.info("AppAiServiceImpl startRecommendation called, bind to the AndroidService. Maybe one or more attempts until onServiceConnected")
    }

    /**
     * The engine keeps its own config instance; the nine fields are assigned onto it one by one
     * rather than replacing it.
     */
    private fun copyConfig(
        target: TAAIRecommendationServiceConfig,
        source: TAAIRecommendationServiceConfig
    ) {
        target.cacheEnabled = source.cacheEnabled
        target.engineType = source.engineType
        target.refreshIntervalMs = source.refreshIntervalMs
        target.featureFlags = source.featureFlags
        target.debugEnabled = source.debugEnabled
        target.timeoutMs = source.timeoutMs
        target.logEnabled = source.logEnabled
        target.modelPath = source.modelPath
        target.maxCandidates = source.maxCandidates
    }

    override fun reportOperationLogs(logs: List<TAAIDPOperationLog>) {
        synchronized(lock) {
            val service = recommendationService
            if (service != null) {
                service.submitLogs(logs)
            } else {
                // Logs reported before connection are kept and submitted when the engine connects.
                pendingOperations.add {
                    OnAppAiDevOpRecLog.debug("AppAiServiceImpl pending op: ingestLogs invoke when service connected.")
                    it.submitLogs(logs)
                }
            }
        }
    }

    override fun changeDataScope(homeId: String, changedCallback: (() -> Unit)?) {
        synchronized(lock) {
            val service = recommendationService
            if (service != null) {
                // changedCallback is handed to the engine, so it runs only once the engine
                // completes the switch, even when the call is queued.
                service.switchHome(homeId, changedCallback)
            } else {
                pendingOperations.add {
                    OnAppAiDevOpRecLog.debug("AppAiServiceImpl pending op: switchHome invoke when service connected.")
                    it.switchHome(homeId, changedCallback)
                }
            }
        }
    }

    /**
     * The data scope moves to homeId ("" on logout: no home), which stops the periodic refresh and
     * drops the snapshot; while unbound there is nothing to evict.
     */
    override fun evictRecommendations(homeId: String) {
        // Unlike changeDataScope, nothing is queued, so an eviction requested while unbound is
        // lost.
        recommendationService?.switchHome(homeId, null)
    }

    /**
     * Returns null while unbound; this request is never queued for later.
     */
    override fun getRecommendationSnapshot(request: TAAIRefreshRequest): TAAIRecommendationSnapshot? =
        recommendationService?.currentSnapshot(request)
}
