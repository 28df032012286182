// Stand-in for the mini app engine's launch JS tasks: each loads its scripts into the launch's JS
// pipeline and ends when the pipeline reports them loaded. No JS framework stands behind the runtime
// stand-in, so the scripts are the loader's own statements over the launch's values (and the app's
// service script when its package holds one).
package com.zenlanex.smart.gzlminiapp.core.launcher.task

import com.alibaba.fastjson.JSON
import com.zenlanex.smart.gzlminiapp.arch.task.Task
import com.zenlanex.smart.gzlminiapp.arch.task.TaskContainer
import com.zenlanex.smart.gzlminiapp.core.app.MiniApp
import com.zenlanex.smart.gzlminiapp.core.bean.GZLMiniAppConfig
import com.zenlanex.smart.gzlminiapp.core.bean.MiniAppFrameworkInfo
import com.zenlanex.smart.gzlminiapp.core.bean.MiniAppInfo
import com.zenlanex.smart.gzlminiapp.core.launcher.pipeline.JsArtifact
import com.zenlanex.smart.gzlminiapp.core.launcher.pipeline.JsLoadable
import com.zenlanex.smart.gzlminiapp.core.launcher.pipeline.JsPipeline
import com.zenlanex.smart.gzlminiapp.core.launcher.pipeline.SingleJsArtifact
import com.zenlanex.smart.gzlminiapp.core.resource.MiniAppPackage
import com.zenlanex.smart.gzlminiapp.core.resource.task.FunctionAppLoadResource
import com.zenlanex.smart.gzlminiapp.core.resource.task.MiniAppLaunchException
import java.io.File

class BindJsPipelineTask(private val taskContainer: TaskContainer) : Task() {
    private val miniApp = input<MiniApp>()
    private val frameworkInfo = input<MiniAppFrameworkInfo>()
    private val config = input<GZLMiniAppConfig>()
    private val jsPipeline = output<JsPipeline>()
    fun miniAppInput() = miniApp
    fun frameworkInfoInput() = frameworkInfo
    fun configInput() = config
    fun jsPipelineOutput() = jsPipeline

    override fun execute() {
        jsPipeline.setValue(JsPipeline(mapOf(
            "miniAppId" to miniApp.get().miniAppId,
            "frameworkVersion" to frameworkInfo.get().version,
            "frameworkPath" to frameworkInfo.get().path,
            "entryPagePath" to config.get().getEntryPagePath().orEmpty(),
        )))
        complete()
    }
}

/** Loads one artifact into the pipeline; ends when the pipeline reports it loaded. */
abstract class LoadJsArtifactTask : Task() {
    private val flag = input<Boolean>()
    private val pipeline = input<JsPipeline>()
    fun flagInput() = flag
    fun pipelineInput() = pipeline

    protected abstract fun artifact(): JsArtifact

    override fun execute() {
        val pipeline = pipeline.get()
        val artifact = artifact()
        pipeline.addArtifactListener(object : JsPipeline.JsArtifactListener {
            override fun onArtifactLoaded(loaded: JsArtifact) {
                if (loaded.javaClass != artifact.javaClass || (loaded !is SingleJsArtifact && loaded != artifact)) return
                if (pipeline.hasLoadFailed()) fail(MiniAppLaunchException("$name: scripts failed to load")) else complete()
            }
        })
        pipeline.loadArtifact(artifact, flag.get())
    }
}


class LoadJsViewIdTask : LoadJsArtifactTask() {
    override fun artifact(): JsArtifact = ViewIdArtifact()

    private class ViewIdArtifact : SingleJsArtifact {
        override fun getLoadables(pipeline: JsPipeline) =
            listOf(JsLoadable("viewId", "var __gzlViewIds__ = ${JSON.toJSONString(listOf(pipeline.getFeature("entryPagePath", "")))};"))
    }
}

class LoadJsMiniAppPropsTask : LoadJsArtifactTask() {
    private val miniApp = input<MiniApp>()
    fun miniAppInput() = miniApp

    override fun artifact(): JsArtifact = PropsArtifact(miniApp.get())

    private class PropsArtifact(private val miniApp: MiniApp) : SingleJsArtifact {
        override fun getLoadables(pipeline: JsPipeline): List<JsLoadable> {
            val props = linkedMapOf<String, Any?>("miniAppId" to miniApp.miniAppId, "extraId" to miniApp.getExtraId(),
                "devType" to miniApp.getDevType(), "groupId" to miniApp.getGroupId())
            miniApp.launchBundle?.let { bundle -> bundle.keySet().forEach { props.putIfAbsent(it, bundle.get(it)?.toString()) } }
            return listOf(JsLoadable("props", "var __gzlProps__ = ${JSON.toJSONString(props)};"))
        }
    }
}

class LoadJsSetupTask : LoadJsArtifactTask() {
    override fun artifact(): JsArtifact = SetupArtifact()

    private class SetupArtifact : SingleJsArtifact {
        override fun getLoadables(pipeline: JsPipeline) =
            listOf(JsLoadable("setup", "__gzlSetup__(${JSON.toJSONString(pipeline.getFeature("frameworkVersion", ""))});"))
    }
}

class LoadJsPluginConstantsTask : LoadJsArtifactTask() {
    private val miniApp = input<MiniApp>()
    fun miniAppInput() = miniApp

    override fun artifact(): JsArtifact = PluginConstantsArtifact(miniApp.get())

    private class PluginConstantsArtifact(private val miniApp: MiniApp) : SingleJsArtifact {
        override fun getLoadables(pipeline: JsPipeline) =
            listOf(JsLoadable("pluginConstants", "var __gzlPluginConstants__ = ${JSON.toJSONString(mapOf("miniAppId" to miniApp.miniAppId))};"))
    }
}

class LoadJsMiniAppTask : LoadJsArtifactTask() {
    private val miniAppInfo = input<MiniAppInfo>()
    private val pkg = input<MiniAppPackage?>()
    private val frameworkInfo = input<MiniAppFrameworkInfo>()
    private val path = input<String>()
    fun miniAppInfoInput() = miniAppInfo
    fun packageInput() = pkg
    fun frameworkInfoInput() = frameworkInfo
    fun pathInput() = path

    override fun artifact(): JsArtifact {
        val id = miniAppInfo.get().getMiniProgramId()
        val service = pkg.get()?.let { File(it.packageDir, "app-service.js") }?.takeIf { it.isFile }?.readText()
            ?: "__gzlLoadApp__(${JSON.toJSONString(id)}, ${JSON.toJSONString(path.get())});"
        return MiniAppServiceArtifact(service)
    }

    private class MiniAppServiceArtifact(private val script: String) : SingleJsArtifact {
        override fun getLoadables(pipeline: JsPipeline) = listOf(JsLoadable("appService", script))
    }
}

class LoadFunctionAppI18nTask : LoadJsArtifactTask() {
    private val loadResource = input<FunctionAppLoadResource?>()
    fun loadResourceInput() = loadResource

    override fun artifact(): JsArtifact = FunctionAppI18nArtifact(loadResource.get()?.functionKey)

    private class FunctionAppI18nArtifact(private val functionKey: String?) : SingleJsArtifact {
        override fun getLoadables(pipeline: JsPipeline): List<JsLoadable> =
            functionKey?.let { listOf(JsLoadable("functionI18n:$it", "__gzlFunctionI18n__(${JSON.toJSONString(it)});")) }.orEmpty()
    }
}

class LoadJsFunctionAppTask : LoadJsArtifactTask() {
    private val loadResource = input<FunctionAppLoadResource?>()
    private val miniAppInfo = input<MiniAppInfo>()
    private val frameworkInfo = input<MiniAppFrameworkInfo>()
    fun loadResourceInput() = loadResource
    fun miniAppInfoInput() = miniAppInfo
    fun frameworkInfoInput() = frameworkInfo

    override fun artifact(): JsArtifact = FunctionAppArtifact(loadResource.get()?.functionKey)

    private class FunctionAppArtifact(private val functionKey: String?) : SingleJsArtifact {
        override fun getLoadables(pipeline: JsPipeline): List<JsLoadable> =
            functionKey?.let { listOf(JsLoadable("functionApp:$it", "__gzlLoadFunction__(${JSON.toJSONString(it)});")) }.orEmpty()
    }
}
