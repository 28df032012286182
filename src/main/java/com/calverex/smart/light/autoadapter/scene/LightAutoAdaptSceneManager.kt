/*
 * Loads the scene model asynchronously, installs an inference engine and serves predictions from
 * it. init asks LightAutoAdaptSceneModel for model data, passing the given executor. It then
 * creates and loads a new engine and swaps it in under a lock. Once model data has arrived, it
 * records and reports the outcome in the trace info, and it delivers the result callback on the
 * main thread. predict and release use the same lock, so a prediction never overlaps an engine
 * swap or a release. predict needs a successful init first, and after release it throws again
 * until the next successful init.
 */
package com.calverex.smart.light.autoadapter.scene

import android.content.Context
import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executor

class LightAutoAdaptSceneManager {

    /**
     * Both methods are always invoked on the main thread.
     */
    interface OnInitCallback {
        fun onInitSuccess()
        fun onInitFailure(errorMessage: String)
    }

    private val lock = Any()
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Volatile, so predict's unlocked null check sees an engine set or cleared by another thread.
     */
    @Volatile
    private var engine: LightAutoAdaptSceneInferenceEngine? = null

    fun init(
        context: Context,
        executor: Executor,
        releaseModelAfterLoad: Boolean,
        callback: OnInitCallback,
        fetchModelAgentKey: String,
        traceId: String?,
        useGpu: Boolean,
        numThreads: Int,
        traceInfo: LightAutoAdaptSceneTraceInfo
    ) {
        // Only the application context is captured by the asynchronous callback.
        val appContext = context.applicationContext
        "init start thread=${Thread.currentThread().name} " +
            "traceId=${traceId.orEmpty()}"
        LightAutoAdaptSceneModel.loadModelData(
            executor = executor,
            releaseModelAfterLoad = releaseModelAfterLoad,
            fetchModelAgentKey = fetchModelAgentKey,
            traceInfo = traceInfo,
            traceId = traceId,
            callback = { outcome ->
                "init loadModelData callback thread=${Thread.currentThread().name}"
                outcome.fold(
                    onSuccess = { result ->
                        var newEngine: LightAutoAdaptSceneInferenceEngine? = null
                        val result2: Result<Unit> = runCatching {
                            // The new engine is kept in newEngine as soon as it exists, so it can
                            // be released if loading fails before it is installed.
                            val inferenceEngine =
                                LightAutoAdaptSceneInferenceEngine.create(appContext).also {
                                    newEngine = it
                                }
                            inferenceEngine.loadModel(
                                modelData = result.modelData,
                                options = LightAutoAdaptSceneInferenceEngine.LoadOptions(
                                    traceId = result.traceId,
                                    traceInfo = result.traceInfo,
                                    useGpu = useGpu,
                                    numThreads = numThreads
                                )
                            )
                            // The previous engine is released and replaced while holding the lock
                            // that predict uses, so a running prediction finishes first.
                            synchronized(lock) {
                                engine?.release()
                                engine = inferenceEngine
                            }
                        }
                        result2.fold(
                            onSuccess = {
                                result.traceInfo.markSuccess()
                                LightAutoAdaptSceneApmReporter.reportTraceInfo(result.traceInfo)
                                dispatchOnMain("onInitSuccess") {
                                    // Success is marked and reported to APM before this callback
                                    // is queued.
                                    callback.onInitSuccess()
                                }
                            },
                            onFailure = { error ->
                                newEngine?.release()
                                result.traceInfo.setError_msg(error.message ?: error.toString())
                                LightAutoAdaptSceneApmReporter.reportTraceInfo(result.traceInfo)
                                dispatchOnMain("onInitFailure") {
                                    // By this point only the new engine has been released, leaving
                                    // any installed engine in use, and the error has been written
                                    // to the trace and reported. The callback gets the error
                                    // message or, when there is none, the class name.
                                    callback.onInitFailure(
                                        error.message ?: error.javaClass.name
                                    )
                                }
                            }
                        )
                    },
                    onFailure = { error ->
                        dispatchOnMain("onInitFailure(loadModelData)") {
                            // A failure to get model data skips engine creation and sends no APM
                            // report from this class.
                            callback.onInitFailure(error.message ?: error.javaClass.name)
                        }
                    }
                )
            }
        )
    }

    /**
     * Throws IllegalStateException when no engine is installed; otherwise it runs the predictor
     * while holding the lock.
     */
    fun predict(sceneModelInputJson: String): Map<String, Any> {
        // The volatile field is checked first and read again under the lock. A null field means init has not succeeded yet or
        // release was called.
        val currentEngine = engine
        if (currentEngine == null) {
            throw IllegalStateException("LightAutoAdaptSceneManager not initialized")
        } else {
            return synchronized(lock) {
                LightAutoAdaptScenePredictor.predict(
                    engine ?: throw IllegalStateException("LightAutoAdaptSceneManager not initialized"),
                    sceneModelInputJson
                )
            }
        }
    }

    fun release(): Unit {
        synchronized(lock) {
            engine?.release()
            // After this clears the engine, predict throws until another init succeeds.
            engine = null
        }
    }

    // Runs the block on the main thread, immediately when already there.
    private fun dispatchOnMain(
        callbackName: String,
        block: () -> Unit
    ): Unit {
        // Comparing loopers tells whether the caller is already on the main thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            "dispatchOnMain immediate callback=$callbackName thread=${Thread.currentThread().name}"
            block()
        } else {
            "dispatchOnMain post callback=$callbackName fromThread=${Thread.currentThread().name}"
            mainHandler.post {
                "dispatchOnMain execute callback=$callbackName thread=${Thread.currentThread().name}"
                block()
            }
        }
    }

    companion object
}
