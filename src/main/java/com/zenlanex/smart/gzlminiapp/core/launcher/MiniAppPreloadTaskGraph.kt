/*
 * Loads the JS framework into a launch's pipeline and keeps the result per mini app. setup adds
 * two tasks to the container: PreloadOutputs takes the pipeline, loads the framework artifact and
 * sets its output once that artifact reports loaded; SavePreloadResultTask reads that output,
 * stores a PreloadInfo in a process-wide map keyed by the pipeline's miniAppId feature and passes
 * it to the callback. setup must run before getOutputs or getSavePreloadResultTask, since it fills
 * their lateinit fields.
 */
package com.zenlanex.smart.gzlminiapp.core.launcher

import com.zenlanex.smart.gzlminiapp.arch.task.Task
import com.zenlanex.smart.gzlminiapp.arch.task.TaskContainer
import com.zenlanex.smart.gzlminiapp.core.app.MiniApp
import com.zenlanex.smart.gzlminiapp.core.launcher.pipeline.JsArtifact
import com.zenlanex.smart.gzlminiapp.core.launcher.pipeline.JsLoadable
import com.zenlanex.smart.gzlminiapp.core.launcher.pipeline.JsPipeline
import com.zenlanex.smart.gzlminiapp.core.launcher.pipeline.SingleJsArtifact
import com.zenlanex.smart.gzlminiapp.core.track.StartStepTrack
import java.util.concurrent.ConcurrentHashMap

/**
 * The preload stage of a launch: the JS framework is loaded into the pipeline before the mini app's
 * own scripts, and the preloaded pipeline is kept per mini app (the preload info a later open asks for).
 */
class MiniAppPreloadTaskGraph(private val standalone: Boolean) {
    private lateinit var outputs: PreloadOutputs
    private lateinit var savePreloadResultTask: SavePreloadResultTask

    fun setup(container: TaskContainer, miniApp: MiniApp?, callback: ((PreloadInfo) -> Unit)?) {
        outputs = container.addTask { PreloadOutputs(miniApp) }
        savePreloadResultTask = container.addTask { SavePreloadResultTask(callback) }.apply {
            // The save task's input is tied to the preload task's output, so it reads the very
            // pipeline the framework was loaded into.
            pipelineInput().bind(outputs.pipelineOutput())
        }
    }

    fun getOutputs(): PreloadOutputs = outputs

    fun getSavePreloadResultTask(): Task = savePreloadResultTask

    class PreloadInfo(val miniAppId: String, val pipeline: JsPipeline, val time: Long)

    /** Takes the launch's pipeline, loads the framework into it and hands it on. */
    class PreloadOutputs(private val miniApp: MiniApp?) : Task() {
        private val pipelineIn = input<JsPipeline>()
        private val pipelineOut = output<JsPipeline>()
        fun pipelineInput() = pipelineIn
        fun pipelineOutput() = pipelineOut

        override fun execute() {
            val pipeline = pipelineIn.get()
            // The listener is attached before the load starts, so a load event raised during
            // loadArtifact still reaches it.
            pipeline.addArtifactListener(object : JsPipeline.JsArtifactListener {
                override fun onArtifactLoaded(artifact: JsArtifact) {
                    // Other artifacts loaded into the same pipeline pass through this listener and
                    // are ignored here.
                    if (artifact !is FrameworkArtifact) return
                    pipelineOut.setValue(pipeline)
                    StartStepTrack.onPreLoadReady(miniApp)
                    // The output is set before the outcome, so the pipeline is handed on even when
                    // the framework failed to load.
                    if (pipeline.hasLoadFailed()) fail(IllegalStateException("framework failed to load")) else complete()
                }
            })
            pipeline.loadArtifact(FrameworkArtifact(), false)
        }
    }

    private class FrameworkArtifact : SingleJsArtifact {
        override fun getLoadables(pipeline: JsPipeline): List<JsLoadable> {
            val version = pipeline.getFeature("frameworkVersion", "")
            return listOf(JsLoadable("framework@$version", "__gzlFramework__(\"$version\");"))
        }
    }

    private class SavePreloadResultTask(private val callback: ((PreloadInfo) -> Unit)?) : Task() {
        private val pipeline = input<JsPipeline>()
        fun pipelineInput() = pipeline

        override fun execute() {
            val miniAppId = pipeline.get().getFeature("miniAppId", "")
            val info = PreloadInfo(miniAppId, pipeline.get(), System.currentTimeMillis())
            // A pipeline without a miniAppId is not stored, yet the callback still receives its
            // info.
            if (miniAppId.isNotEmpty()) preloaded[miniAppId] = info
            callback?.invoke(info)
            complete()
        }
    }

    companion object {
        /**
         * Shared by every graph; a later save under the same id replaces the earlier entry.
         */
        private val preloaded = ConcurrentHashMap<String, PreloadInfo>()

        /**
         * A null id returns null without touching the map.
         */
        @JvmStatic
        fun getPreloadInfo(miniAppId: String?): PreloadInfo? = miniAppId?.let { preloaded[it] }
    }
}
