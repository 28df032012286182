// Stand-in for the mini app engine's launch resource tasks: what each resolves for the launch of a mini
// app the engine stand-in holds (GZLMiniAppManager); no package server stands behind them, so the
// package, i18n and framework are the held app's and the sandbox's directories.
package com.zenlanex.smart.gzlminiapp.core.resource.task

import com.alibaba.fastjson.JSONObject
import com.zenlanex.smart.gzlminiapp.arch.task.Task
import com.zenlanex.smart.gzlminiapp.arch.task.TaskContainer
import com.zenlanex.smart.gzlminiapp.core.app.GZLMiniAppManager
import com.zenlanex.smart.gzlminiapp.core.app.MiniApp
import com.zenlanex.smart.gzlminiapp.core.bean.FunctionApp
import com.zenlanex.smart.gzlminiapp.core.bean.GZLMiniAppConfig
import com.zenlanex.smart.gzlminiapp.core.bean.MiniAppFrameworkInfo
import com.zenlanex.smart.gzlminiapp.core.bean.MiniAppInfo
import com.zenlanex.smart.gzlminiapp.core.codeconfig.GZLCodeConfig
import com.zenlanex.smart.gzlminiapp.core.launcher.pipeline.JsPipeline
import com.zenlanex.smart.gzlminiapp.core.resource.I18nResource
import com.zenlanex.smart.gzlminiapp.core.resource.MiniAppLaunchParams
import com.zenlanex.smart.gzlminiapp.core.resource.MiniAppPackage
import com.zenlanex.smart.gzlminiapp.core.sandbox.GZLSandboxMiniApp
import com.zenlanex.smart.gzlminiapp.core.track.StartStepTrack
import com.zenlanex.smart.gzlminiapp.core.utils.GZLMiniAppUtil
import java.io.File

/** Which mini app a launch asks for: by id, or by the entry code it was opened with. */
data class MiniAppSpec(val miniAppId: String, val entryCode: String?, val pagePath: String?)

class MiniAppLaunchException(message: String) : Exception(message)

class MiniAppFrameworkTask : Task() {
    private val miniApp = input<MiniApp>()
    private val frameworkInfo = output<MiniAppFrameworkInfo>()
    fun miniAppInput() = miniApp
    fun frameworkInfoOutput() = frameworkInfo

    override fun execute() {
        val version = miniApp.get().getFrameworkVersion() ?: FRAMEWORK_VERSION
        frameworkInfo.setValue(MiniAppFrameworkInfo(version, File(GZLMiniAppUtil.getMiniAppRootPath(), "framework/$version").path))
        StartStepTrack.onFrameworkReady(miniApp.get())
        complete()
    }

    companion object {
        const val FRAMEWORK_VERSION = "1.0.0"
    }
}

class MiniAppContainerI18nTask : Task() {
    override fun execute() = complete()
}

class MiniAppSpecTask : Task() {
    private val launchParams = input<MiniAppLaunchParams>()
    private val miniApp = input<MiniApp>()
    private val spec = output<MiniAppSpec>()
    fun launchParamsInput() = launchParams
    fun miniAppInput() = miniApp
    fun specOutput() = spec

    override fun execute() {
        val params = launchParams.get()
        val id = params.miniAppId?.takeIf { it.isNotEmpty() }
            ?: params.entryCode?.let { GZLCodeConfig.getCodeConfig(it).data?.miniprogramId }
            ?: GZLMiniAppManager.getInstance().findMiniApp(null, params.entryCode)?.miniAppId
        if (id.isNullOrEmpty()) {
            fail(MiniAppLaunchException("no mini app for ${params.entryCode}"))
            return
        }
        spec.setValue(MiniAppSpec(id, params.entryCode, params.pagePath ?: params.originalParams.getString("miniPagePath")))
        complete()
    }
}

class MiniAppCloudConfigTask : Task() {
    private val launchParams = input<MiniAppLaunchParams>()
    private val spec = input<MiniAppSpec>()
    fun launchParamsInput() = launchParams
    fun specInput() = spec

    override fun execute() = complete()
}

class MiniAppInfoNewTask : Task() {
    private val launchParams = input<MiniAppLaunchParams>()
    private val spec = input<MiniAppSpec>()
    private val frameworkInfo = input<MiniAppFrameworkInfo>()
    private val miniAppInfo = output<MiniAppInfo>()
    fun launchParamsInput() = launchParams
    fun specInput() = spec
    fun frameworkInfoInput() = frameworkInfo
    fun miniAppInfoOutput() = miniAppInfo

    override fun execute() {
        val held = GZLMiniAppManager.getInstance().findMiniApp(spec.get().miniAppId, spec.get().entryCode)
        if (held == null) {
            fail(MiniAppLaunchException("mini app ${spec.get().miniAppId} is not available"))
            return
        }
        miniAppInfo.setValue(held.getMiniAppInfo())
        complete()
    }
}

class MiniAppSafeDialogCheckTask(private val taskContainer: TaskContainer) : Task() {
    private val miniApp = input<MiniApp>()
    private val launchParams = input<MiniAppLaunchParams>()
    private val miniAppInfo = input<MiniAppInfo>()
    fun miniAppInput() = miniApp
    fun launchParamsInput() = launchParams
    fun miniAppInfoInput() = miniAppInfo

    override fun execute() = complete()
}

class MiniAppI18nTask(private val taskContainer: TaskContainer) : Task() {
    private val launchParams = input<MiniAppLaunchParams>()
    private val sdkDir = input<String>()
    private val optional = input<Any?>()
    private val miniAppInfo = input<MiniAppInfo>()
    private val i18n = output<I18nResource>()
    fun launchParamsInput() = launchParams
    fun sdkDirInput() = sdkDir
    fun optionalInput() = optional
    fun miniAppInfoInput() = miniAppInfo
    fun i18nOutput() = i18n

    override fun execute() {
        val file = File(sdkDir.get(), "i18n/${miniAppInfo.get().getMiniProgramId()}.json")
        val data = if (file.isFile) JSONObject.parseObject(file.readText()) ?: JSONObject() else JSONObject()
        i18n.setValue(I18nResource(data, file.path, launchParams.get().extraId))
        complete()
    }
}

class MiniAppPackageTask(private val taskContainer: TaskContainer) : Task() {
    private val miniApp = input<MiniApp>()
    private val launchParams = input<MiniAppLaunchParams>()
    private val miniAppInfo = input<MiniAppInfo>()
    private val pkg = output<MiniAppPackage>()
    fun miniAppInput() = miniApp
    fun launchParamsInput() = launchParams
    fun miniAppInfoInput() = miniAppInfo
    fun packageOutput() = pkg

    override fun execute() {
        val dir = File(GZLSandboxMiniApp.getInstance().rootDir, "packages/${miniAppInfo.get().getMiniProgramId()}")
        pkg.setValue(MiniAppPackage(dir.path))
        StartStepTrack.onPackageReady(miniApp.get())
        complete()
    }
}

class MiniAppConfigTask(private val taskContainer: TaskContainer) : Task() {
    private val miniApp = input<MiniApp>()
    private val flag = input<Boolean>()
    private val launchParams = input<MiniAppLaunchParams>()
    private val spec = input<MiniAppSpec?>()
    private val miniAppInfo = input<MiniAppInfo>()
    private val pkg = input<MiniAppPackage>()
    private val config = output<GZLMiniAppConfig>()
    fun miniAppInput() = miniApp
    fun flagInput() = flag
    fun launchParamsInput() = launchParams
    fun specInput() = spec
    fun miniAppInfoInput() = miniAppInfo
    fun packageInput() = pkg
    fun configOutput() = config

    override fun execute() {
        config.setValue(miniApp.get().getAppConfig())
        complete()
    }
}

class MiniAppPathResolveTask : Task() {
    private val path = input<String?>()
    private val spec = input<MiniAppSpec?>()
    private val miniAppInfo = input<MiniAppInfo>()
    private val config = input<GZLMiniAppConfig>()
    private val resolved = output<String>()
    fun pathInput() = path
    fun specInput() = spec
    fun miniAppInfoInput() = miniAppInfo
    fun configInput() = config
    fun pathOutput() = resolved

    override fun execute() {
        val asked = GZLMiniAppUtil.trimPagePath(path.get() ?: spec.get()?.pagePath)?.takeIf { it.isNotEmpty() }
        val entry = config.get().getEntryPagePath()
        resolved.setValue(asked ?: entry.orEmpty())
        complete()
    }
}

class MiniAppSetupTask : Task() {
    private val launchParams = input<MiniAppLaunchParams>()
    private val miniApp = input<MiniApp>()
    private val miniAppInfo = input<MiniAppInfo>()
    private val i18n = input<I18nResource>()
    private val config = input<GZLMiniAppConfig>()
    fun launchParamsInput() = launchParams
    fun miniAppInput() = miniApp
    fun miniAppInfoInput() = miniAppInfo
    fun i18nInput() = i18n
    fun configInput() = config

    override fun execute() {
        StartStepTrack.onI18nReady(miniApp.get())
        complete()
    }
}

class FunctionAppResourcesTask(private val taskContainer: TaskContainer) : Task() {
    private val launchParams = input<MiniAppLaunchParams>()
    private val path = input<String>()
    private val sdkDir = input<String>()
    private val miniAppInfo = input<MiniAppInfo>()
    private val config = input<GZLMiniAppConfig>()
    private val frameworkInfo = input<MiniAppFrameworkInfo?>()
    private val resources = output<FunctionAppResources>()
    fun launchParamsInput() = launchParams
    fun pathInput() = path
    fun sdkDirInput() = sdkDir
    fun miniAppInfoInput() = miniAppInfo
    fun configInput() = config
    fun frameworkInfoInput() = frameworkInfo
    fun resourcesOutput() = resources

    override fun execute() {
        val held = GZLMiniAppManager.getInstance().getMiniApp(miniAppInfo.get().getMiniProgramId())
        resources.setValue(FunctionAppResources(held?.getFunctionAppMap().orEmpty()))
        complete()
    }
}

class FunctionAppSetupTask : Task() {
    private val miniApp = input<MiniApp>()
    private val miniAppInfo = input<MiniAppInfo>()
    private val config = input<GZLMiniAppConfig>()
    private val resources = input<FunctionAppResources>()
    fun miniAppInput() = miniApp
    fun miniAppInfoInput() = miniAppInfo
    fun configInput() = config
    fun resourcesInput() = resources

    override fun execute() = complete()
}

/** The function app whose page the launch opens, if the page is one of a function app's. */
class FunctionAppLoadResource(val functionKey: String, val functionApp: FunctionApp)

class FunctionAppResolveTask : Task() {
    private val miniApp = input<MiniApp>()
    private val config = input<GZLMiniAppConfig>()
    private val resources = input<FunctionAppResources>()
    private val path = input<String>()
    private val loadResource = output<FunctionAppLoadResource?>()
    fun miniAppInput() = miniApp
    fun configInput() = config
    fun resourcesInput() = resources
    fun pathInput() = path
    fun loadResourceOutput() = loadResource

    override fun execute() {
        val page = path.get()
        val found = resources.get().functionApps.entries.firstOrNull { (_, app) ->
            app.getFunctionConfig()?.getPages()?.containsKey(page) == true
        }
        loadResource.setValue(found?.let { FunctionAppLoadResource(it.key, it.value) })
        complete()
    }
}

class FunctionAppLoadedTask : Task() {
    private val miniApp = input<MiniApp>()
    private val pipeline = input<JsPipeline>()
    private val path = input<String>()
    fun miniAppInput() = miniApp
    fun pipelineInput() = pipeline
    fun pathInput() = path

    override fun execute() {
        if (pipeline.get().hasLoadFailed()) fail(MiniAppLaunchException("scripts failed to load")) else complete()
    }
}
