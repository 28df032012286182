/*
 * Loads JavaScript artifacts into a single V8-backed service environment that is created and
 * pre-warmed when the pipeline is constructed. loadArtifact drops preload requests unless preload
 * mode is on, registers the artifact by class, filters its loadables through shouldLoad, and hands
 * the rest to dispatchLoad, which runs the scripts in order on the JS worker thread. Each script's
 * outcome goes to load listeners; once all have run, artifact.onLoaded is called and
 * postArtifactLoaded moves to the main thread to record the artifact and notify artifact
 * listeners. Callbacks without a Handler are queued back onto the worker thread through post. Four
 * separate monitors guard the shared maps: lock, artifactsByType, loadables and loadListeners.
 */
package com.zenlanex.smart.gzlminiapp.core.launcher.pipeline

import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import androidx.annotation.AnyThread
import androidx.annotation.GuardedBy
import com.zenlanex.smart.gzlminiapp.core.api.utils.Loggable
import com.zenlanex.smart.gzlminiapp.core.api.utils.Tag
import com.zenlanex.smart.gzlminiapp.core.thread.JSWorkerThread
import com.zenlanex.smart.gzlminiapp.smart_api.adapter.LogType
import com.zenlanex.smart.gzlminiapp.webview.service.GZLServiceEnvironment
import com.cyrifen.smart.v8.V8
import com.cyrifen.smart.v8.V8Object

/**
 * A pipeline that loads the JavaScript scripts of artifacts
 * into the service environment.
 */
class JsPipeline(
    private val features: Map<String, Any>,
) : Loggable {

    private val tag = Tag("LoadJsPipeline(#{id})")

    /**
     * preCreateJSRuntime runs once here, in the constructor, before any script can be loaded.
     */
    private val environment: GZLServiceEnvironment<V8, V8Object> = GZLServiceEnvironment.createWrapperV8Engine().apply {
        this.preCreateJSRuntime(null)
    }

    /**
     * Script loads and handler-less callbacks share this worker's queue, so they run one at a time
     * in the order they were posted.
     */
    private val workerThread: JSWorkerThread = environment.getJSWorkerThread()

    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * An empty array used only as the monitor for the three listener and loaded-state maps below.
     */
    private val lock = ByteArray(0)

    /**
     * Treat [SingleJsArtifact] as it's class for key,
     * other artifacts are collected in a set under their class
     */
    @GuardedBy("artifactsByType")
    private val artifactsByType = LinkedHashMap<Class<out JsArtifact>, Any>()

    /**
     * Set to true on the main thread after an artifact's scripts finish. Insertion order lets late
     * global listeners be replayed in completion order.
     */
    @GuardedBy("lock")
    private val artifactLoadedStates = LinkedHashMap<JsArtifact, Boolean>()

    /**
     * A null Handler means the callback is posted to the worker thread.
     */
    @GuardedBy("lock")
    private val artifactListeners =
        LinkedHashMap<JsArtifact, MutableMap<JsArtifactListener, Handler?>>()

    @GuardedBy("lock")
    private val globalArtifactListeners = LinkedHashMap<JsArtifactListener, Handler?>()

    /**
     * Holds every loadable ever requested, including those rejected for having no script, so
     * duplicates are detected through equals and hashCode.
     */
    @GuardedBy("loadables")
    private val loadables = LinkedHashSet<JsLoadable>()

    @GuardedBy("loadListeners")
    private val loadListeners = mutableMapOf<JsLoadListener, Handler?>()

    /**
     * Read by loadArtifact: calls with preload = true are ignored while this is false.
     */
    fun setPreloadMode(preloadMode: Boolean) {
        this.preloadMode = preloadMode
    }

    /**
     * Registration and replay happen under the same lock that postArtifactLoaded holds while
     * marking and notifying. A listener therefore hears about each loaded artifact once, either
     * from this replay or live. Adding the same listener twice throws.
     */
    fun addArtifactListener(listener: JsArtifactListener, handler: Handler? = null) {
        synchronized(lock) {
            if (globalArtifactListeners.containsKey(listener)) {
                throw IllegalStateException("Same listener is already add for global artifact listener")
            }
            globalArtifactListeners[listener] = handler

            artifactLoadedStates.forEach { (artifact, loaded) ->
                if (loaded) {
                    handler?.post { listener.onArtifactLoaded(artifact) } ?: post {
                        listener.onArtifactLoaded(artifact)
                    }
                }
            }
        }
    }

    /**
     * Check if we should load the loadable.
     * If so, cache the loadable.
     *
     * @param loadable
     * @return whether should load this loadable
     */
    fun shouldLoad(loadable: JsLoadable): Boolean {
        // The loadable is recorded before its script is checked, so a loadable with a null script
        // is also remembered, and later requests for it are skipped as already loaded.
        synchronized(loadables) {
            if (loadables.contains(loadable)) {
                if (isEnabled(LogType.D)) {
                    logD("[SKIP] loading loadable <${loadable.tag}>, already loaded")
                }
                return false
            } else {
                loadables.add(loadable)
            }
        }
        // A false result here makes loadArtifact report the loadable through onLoadFailed.
        if (loadable.script == null) {
            if (isEnabled(LogType.E)) {
                logE("Failed to load js script, no content is provided: $loadable")
            }
            return false
        }
        return true
    }

    @Suppress("UNCHECKED_CAST")
    fun <T : Any> getFeature(key: String, defaultValue: T): T {
        // T is erased, so the cast does not check the type. A wrong type fails later where the
        // caller uses the value. A missing key or a null value yields defaultValue.
        return features[key] as? T ?: defaultValue
    }

    fun getEnvironment(): GZLServiceEnvironment<V8, V8Object> {
        return environment
    }

    @Volatile
    private var preloadMode = false

    @Volatile
    private var loadFailed = false

    fun hasLoadFailed(): Boolean {
        return loadFailed
    }

    /**
     * True once the artifact is registered, which happens before its scripts run. For a
     * SingleJsArtifact any instance of the same class counts, so a second instance of that class
     * reports true.
     */
    fun isArtifactLoaded(artifact: JsArtifact): Boolean {
        val artifactType = artifact.javaClass
        synchronized(artifactsByType) {
            return if (artifact is SingleJsArtifact) {
                artifactsByType.containsKey(artifactType)
            } else {
                artifactsByType[artifactType]?.let {
                    @Suppress("UNCHECKED_CAST")
                    (it as? MutableSet<JsArtifact>)
                }?.contains(artifact) ?: false
            }
        }
    }

    fun hasSingleArtifact(artifactType: Class<out JsArtifact>): Boolean {
        // Non-single types always give false, even if artifacts of that class are registered.
        return if (SingleJsArtifact::class.java.isAssignableFrom(artifactType)) {
            synchronized(artifactsByType) {
                artifactsByType.containsKey(artifactType)
            }
        } else {
            false
        }
    }

    fun isPreloadMode(): Boolean {
        return preloadMode
    }

    override fun isEnabled(level: LogType): Boolean {
        return tag.isEnabled(level)
    }

    override fun logV(message: String) {
        tag.logV(message)
    }

    override fun logI(message: String) {
        tag.logI(message)
    }

    override fun logD(message: String) {
        tag.logD(message)
    }

    override fun logW(message: String) {
        tag.logW(message)
    }

    override fun logE(message: String) {
        tag.logE(message)
    }

    override fun logE(ex: Exception, message: String) {
        tag.logE(ex, message)
    }

    fun dispatchLoad(artifact: JsArtifact, loadList: List<JsLoadable>) {
        // requireNotNull holds because shouldLoad already excluded null scripts. A failed script
        // does not stop the ones after it.
        workerThread.post {
            loadList.forEach {
                if (isEnabled(LogType.D)) {
                    logD("Start loading <${it.tag}>")
                }
                val startTime = SystemClock.elapsedRealtime()
                val result = environment.loadScript(requireNotNull(it.script))
                if (result) {
                    if (isEnabled(LogType.D)) {
                        val costTime = SystemClock.elapsedRealtime() - startTime
                        logD("⏰Finish loading <${it.tag}>, cost $costTime ms")
                    }
                    notifyLoadSuccess(it)
                } else {
                    if (isEnabled(LogType.E)) {
                        logE("\uD83D\uDCA5Failed to load js script <${it.tag}>")
                    }
                    notifyLoadFailed(it)
                    // This flag is never cleared, so one failure marks the whole pipeline as
                    // failed.
                    loadFailed = true
                }
            }
            // Runs after every loadable has been attempted, even if some failed or the list was
            // empty.
            artifact.onLoaded(this)
            // Notify artifact loaded
            postArtifactLoaded(artifact)
        }
    }

    fun loadArtifact(artifact: JsArtifact, preload: Boolean) {
        if (preload && !preloadMode) {
            if (isEnabled(LogType.D)) {
                logD("[IGNORE] preloading artifact $artifact")
            }
            return
        }

        // This early return normally keeps the check below from seeing a duplicate.
        if (isArtifactLoaded(artifact)) {
            if (isEnabled(LogType.D)) {
                logD("[SKIP] loading artifact <$artifact>, already loaded")
            }
            return
        }

        synchronized(artifactsByType) {
            if (artifact is SingleJsArtifact) {
                // A single artifact overwrites any earlier one stored under its class.
                artifactsByType[artifact.javaClass] = artifact
            } else {
                val cachedServices =
                    @Suppress("UNCHECKED_CAST") (artifactsByType[artifact.javaClass] as MutableSet<JsArtifact>?)
                        ?: run {
                            LinkedHashSet<JsArtifact>().also {
                                artifactsByType[artifact.javaClass] = it
                            }
                        }
                // Throws IllegalStateException if an equal artifact is already in the set for its
                // class.
                check(cachedServices.add(artifact)) {
                    "Already has a same loadable with type: ${artifact.javaClass}"
                }
            }
        }

        val loadList = mutableListOf<JsLoadable>()

        // Rejected loadables (duplicates or missing scripts) are reported as failures. The
        // artifact still dispatches, with whatever remains.
        artifact.getLoadables(this).forEach {
            if (shouldLoad(it)) {
                loadList.add(it)
            } else {
                notifyLoadFailed(it)
            }
        }

        dispatchLoad(artifact, loadList)
    }

    @AnyThread
    fun postArtifactLoaded(artifact: JsArtifact) {
        // State is updated on the main thread. Callbacks go to each listener's Handler, or to the
        // worker thread when it has none.
        mainHandler.post {
            synchronized(lock) {
                artifactLoadedStates[artifact] = true
                artifactListeners[artifact]?.forEach { (listener, handler) ->
                    handler?.post { listener.onArtifactLoaded(artifact) } ?: post {
                        listener.onArtifactLoaded(artifact)
                    }
                }
                globalArtifactListeners.forEach { (listener, handler) ->
                    handler?.post { listener.onArtifactLoaded(artifact) } ?: post {
                        listener.onArtifactLoaded(artifact)
                    }
                }
            }
        }
    }

    fun notifyLoadFailed(loadable: JsLoadable) {
        // The map is copied under its monitor and iterated outside it. Each callback is posted and
        // never run inline on the calling thread.
        synchronized(loadListeners) { loadListeners.toList() }.forEach { (listener, handler) ->
            handler?.post {
                listener.onLoadFailed(loadable)
            } ?: post {
                listener.onLoadFailed(loadable)
            }
        }
    }

    fun notifyLoadSuccess(loadable: JsLoadable) {
        synchronized(loadListeners) { loadListeners.toList() }.forEach { (listener, handler) ->
            handler?.post {
                listener.onLoadSuccess(loadable)
            } ?: post {
                listener.onLoadSuccess(loadable)
            }
        }
    }

    /**
     * Serves as the default executor for listener callbacks registered without a Handler.
     */
    fun post(runnable: Runnable) {
        workerThread.post {
            runnable.run()
        }
    }

    companion object

    /**
     * Called once per loaded artifact, through the Handler or the worker thread.
     */
    interface JsArtifactListener {
        fun onArtifactLoaded(artifact: JsArtifact)
    }

    /**
     * Called once for each loadable, whether it was loaded or rejected.
     */
    interface JsLoadListener {
        fun onLoadSuccess(loadable: JsLoadable)

        fun onLoadFailed(loadable: JsLoadable)
    }
}
