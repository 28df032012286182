/*
 * Builds a dependency graph of launch tasks for one MiniApp inside a single lazily created
 * TaskContainer and then runs it. setup() fills the container: it registers a logger, resolves the
 * root path and SDK directory, and sets up a preload graph inside the same container. It then adds
 * each task, giving some inputs fixed values with setValue and joining others to outputs of tasks
 * added earlier with bind. Extra ordering comes from dependsOn, and the JS-loading tasks form one
 * dependsOn chain ending in loadJsFunctionAppTask. runTasks() executes whatever the container
 * holds, so setup() must be called first for the tasks to be there.
 */
package com.zenlanex.smart.gzlminiapp.core.launcher

import com.zenlanex.smart.gzlminiapp.arch.task.Task
import com.zenlanex.smart.gzlminiapp.arch.task.TaskContainer
import com.zenlanex.smart.gzlminiapp.core.app.MiniApp
import com.zenlanex.smart.gzlminiapp.core.bean.MiniAppFrameworkInfo
import com.zenlanex.smart.gzlminiapp.core.launcher.task.BindJsPipelineTask
import com.zenlanex.smart.gzlminiapp.core.launcher.task.LoadFunctionAppI18nTask
import com.zenlanex.smart.gzlminiapp.core.launcher.task.LoadJsFunctionAppTask
import com.zenlanex.smart.gzlminiapp.core.launcher.task.LoadJsMiniAppPropsTask
import com.zenlanex.smart.gzlminiapp.core.launcher.task.LoadJsMiniAppTask
import com.zenlanex.smart.gzlminiapp.core.launcher.task.LoadJsPluginConstantsTask
import com.zenlanex.smart.gzlminiapp.core.launcher.task.LoadJsSetupTask
import com.zenlanex.smart.gzlminiapp.core.launcher.task.LoadJsViewIdTask
import com.zenlanex.smart.gzlminiapp.core.resource.MiniAppLaunchParams
import com.zenlanex.smart.gzlminiapp.core.resource.MiniAppPackage
import com.zenlanex.smart.gzlminiapp.core.resource.task.FunctionAppLoadedTask
import com.zenlanex.smart.gzlminiapp.core.resource.task.FunctionAppResolveTask
import com.zenlanex.smart.gzlminiapp.core.resource.task.FunctionAppResourcesTask
import com.zenlanex.smart.gzlminiapp.core.resource.task.FunctionAppSetupTask
import com.zenlanex.smart.gzlminiapp.core.resource.task.MiniAppCloudConfigTask
import com.zenlanex.smart.gzlminiapp.core.resource.task.MiniAppConfigTask
import com.zenlanex.smart.gzlminiapp.core.resource.task.MiniAppContainerI18nTask
import com.zenlanex.smart.gzlminiapp.core.resource.task.MiniAppFrameworkTask
import com.zenlanex.smart.gzlminiapp.core.resource.task.MiniAppI18nTask
import com.zenlanex.smart.gzlminiapp.core.resource.task.MiniAppInfoNewTask
import com.zenlanex.smart.gzlminiapp.core.resource.task.MiniAppPackageTask
import com.zenlanex.smart.gzlminiapp.core.resource.task.MiniAppPathResolveTask
import com.zenlanex.smart.gzlminiapp.core.resource.task.MiniAppSafeDialogCheckTask
import com.zenlanex.smart.gzlminiapp.core.resource.task.MiniAppSetupTask
import com.zenlanex.smart.gzlminiapp.core.resource.task.MiniAppSpec
import com.zenlanex.smart.gzlminiapp.core.resource.task.MiniAppSpecTask
import com.zenlanex.smart.gzlminiapp.core.utils.GZLLogUtils
import com.zenlanex.smart.gzlminiapp.core.utils.GZLMiniAppUtil
import com.zenlanex.smart.gzlminiapp.smart_api.GZLWrapper

/**
 * Wires the tasks of a MiniApp launch into a task container and runs them.
 */
class MiniAppLaunchTaskGraph(
    private val miniApp: MiniApp,
    private val launchParams: MiniAppLaunchParams
) {
    /**
     * Lazy, so setup() and runTasks() share one container, created on whichever of them runs
     * first.
     */
    private val taskContainer = lazy { TaskContainer() }
    /**
     * These lateinit fields are assigned only in buildTaskGraph, and reading one before setup()
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var frameworkTask: MiniAppFrameworkTask
    private lateinit var containerI18nTask: MiniAppContainerI18nTask
    private lateinit var miniAppSpecTask: MiniAppSpecTask
    private lateinit var miniAppCloudConfigTask: MiniAppCloudConfigTask
    private lateinit var miniAppInfoTask: MiniAppInfoNewTask
    private lateinit var miniAppSelfDialogCheckTask: MiniAppSafeDialogCheckTask
    private lateinit var miniAppI18nTask: MiniAppI18nTask
    private lateinit var miniAppPackageTask: MiniAppPackageTask
    private lateinit var miniAppConfigTask: MiniAppConfigTask
    private lateinit var miniAppSetupTask: MiniAppSetupTask
    private lateinit var miniAppPathResolveTask: MiniAppPathResolveTask
    private lateinit var bindJsPipelineTask: BindJsPipelineTask
    private lateinit var functionAppResourcesTask: FunctionAppResourcesTask
    private lateinit var functionAppSetupTask: FunctionAppSetupTask
    private lateinit var functionAppResolveTask: FunctionAppResolveTask
    private lateinit var functionAppLoadedTask: FunctionAppLoadedTask
    private lateinit var loadFunctionAppI18nTask: LoadFunctionAppI18nTask
    private lateinit var loadJsFunctionAppTask: LoadJsFunctionAppTask
    private lateinit var loadJsViewIdTask: LoadJsViewIdTask
    private lateinit var loadJsMiniAppPropsTask: LoadJsMiniAppPropsTask
    private lateinit var loadJsSetupTask: LoadJsSetupTask
    private lateinit var loadJsPluginConstantsTask: LoadJsPluginConstantsTask
    private lateinit var loadJsMiniAppTask: LoadJsMiniAppTask
    /**
     * Its tasks are added to this graph's own container in buildTaskGraph rather than to a
     * separate one.
     */
    private val preloadTaskGraph = MiniAppPreloadTaskGraph(false)


    /**
     * Without an earlier setup() call, none of the tasks from buildTaskGraph are in the container
     * when it executes.
     */
    fun runTasks(executionCallback: TaskContainer.ExecutionCallback) {
        val tasks = getTaskContainer()
        tasks.execute(executionCallback)
    }

    private fun getTaskContainer(): TaskContainer {
        return taskContainer.value
    }

    /**
     * configure hands the shared container to buildTaskGraph as the lambda argument.
     */
    fun setup() {
        getTaskContainer().configure {
            buildTaskGraph(it)
        }
    }


    private fun buildTaskGraph(container: TaskContainer) {
        // The task logger is registered on the container before any task is added.
        GZLLogUtils.registerTaskLogger(container, miniApp)
        val miniAppRootPath = GZLMiniAppUtil.getMiniAppRootPath()
        // Resolved once and passed as a fixed value to both MiniAppI18nTask and
        // FunctionAppResourcesTask.
        val sdkDir = GZLWrapper.resolveSdkDir(miniAppRootPath)

        // Must run before getSavePreloadResultTask and getOutputs below, since later tasks bind to
        // and depend on the preload graph's tasks.
        preloadTaskGraph.setup(container, null, null)
        val taskSavePreloadResult = preloadTaskGraph.getSavePreloadResultTask()

        /**
         * framework 版本和路径
         */
        frameworkTask = container.addTask { MiniAppFrameworkTask() }.apply {
            // setValue fixes an input now, while bind joins an input to another task's output, as
            // in the tasks below.
            miniAppInput().setValue(miniApp)
        }
        /**
         * 容器级别 i18n 文案
         */

        containerI18nTask = container.addTask { MiniAppContainerI18nTask() }

        /**
         * 拉取 miniapp spec
         */
        miniAppSpecTask = container.addTask { MiniAppSpecTask() }.apply {
            launchParamsInput().setValue(launchParams)
            miniAppInput().setValue(miniApp)
        }
        miniAppCloudConfigTask = container.addTask { MiniAppCloudConfigTask() }.apply {
            launchParamsInput().setValue(launchParams)
            // Cloud config and MiniApp info both read the same spec output, so one fetched spec
            // feeds several tasks.
            specInput().bind(miniAppSpecTask.specOutput())
        }
        /**
         * 获取miniapp信息
         */
        miniAppInfoTask = container.addTask { MiniAppInfoNewTask() }.apply {
            launchParamsInput().setValue(launchParams)
            specInput().bind(miniAppSpecTask.specOutput())
            // The info output is the most widely bound value in this graph, feeding the dialog
            // check, i18n, package, config, path, setup and JS tasks.
            frameworkInfoInput().bind(frameworkTask.frameworkInfoOutput())
        }

        // The dialog-check, i18n, package, config, pipeline and resources tasks get the container
        // itself as a constructor argument.
        miniAppSelfDialogCheckTask = container.addTask { MiniAppSafeDialogCheckTask(container) }.apply {
            miniAppInput().setValue(miniApp)
            launchParamsInput().setValue(launchParams)
            miniAppInfoInput().bind(miniAppInfoTask.miniAppInfoOutput())
        }

        miniAppI18nTask = container.addTask { MiniAppI18nTask(container) }.apply {
            launchParamsInput().setValue(launchParams)
            sdkDirInput().setValue(sdkDir)
            optionalInput().setValue(null)
            miniAppInfoInput().bind(miniAppInfoTask.miniAppInfoOutput())
            // dependsOn orders this task after the dialog check even though no input binds to that
            // task's output.
            dependsOn(miniAppSelfDialogCheckTask)
        }

        miniAppPackageTask = container.addTask { MiniAppPackageTask(container) }.apply {
            miniAppInput().setValue(miniApp)
            launchParamsInput().setValue(launchParams)
            miniAppInfoInput().bind(miniAppInfoTask.miniAppInfoOutput())
            // Same ordering as the i18n task: the package is handled only after the dialog check.
            dependsOn(miniAppSelfDialogCheckTask)

        }

        miniAppConfigTask = container.addTask { MiniAppConfigTask(container) }.apply {
            miniAppInput().setValue(miniApp)
            flagInput().setValue(true)
            launchParamsInput().setValue(launchParams)
            // The cast changes the output's element type to the nullable MiniAppSpec? that this
            // input expects, and it recurs for path resolution below.
            specInput().bind(miniAppSpecTask.specOutput() as Task.Output<MiniAppSpec?>)
            miniAppInfoInput().bind(miniAppInfoTask.miniAppInfoOutput())
            packageInput().bind(miniAppPackageTask.packageOutput())

        }

        // The JS pipeline needs both the framework info and the config, so it comes after the
        // config task, which itself needs the package.
        bindJsPipelineTask = container.addTask { BindJsPipelineTask(container) }.apply {
            miniAppInput().setValue(miniApp)
            frameworkInfoInput().bind(frameworkTask.frameworkInfoOutput())
            configInput().bind(miniAppConfigTask.configOutput())
        }

        // the preload graph continues with the JS pipeline bound for this launch
        preloadTaskGraph.getOutputs().pipelineInput().bind(bindJsPipelineTask.jsPipelineOutput())
        miniAppPathResolveTask = container.addTask { MiniAppPathResolveTask() }.apply {
            // The path is fixed to null here, so the resolved path comes only from the spec, info
            // and config bindings.
            pathInput().setValue(null)
            specInput().bind(miniAppSpecTask.specOutput() as Task.Output<MiniAppSpec?>)
            miniAppInfoInput().bind(miniAppInfoTask.miniAppInfoOutput())
            configInput().bind(miniAppConfigTask.configOutput())
        }

        miniAppSetupTask = container.addTask { MiniAppSetupTask() }.apply {
            // Setup combines info, i18n and config, and loadJsViewIdTask and
            // loadJsPluginConstantsTask both depend on it.
            launchParamsInput().setValue(launchParams)
            miniAppInput().setValue(miniApp)
            miniAppInfoInput().bind(miniAppInfoTask.miniAppInfoOutput())
            i18nInput().bind(miniAppI18nTask.i18nOutput())
            configInput().bind(miniAppConfigTask.configOutput())
        }
        functionAppResourcesTask = container.addTask { FunctionAppResourcesTask(container) }.apply {
            launchParamsInput().setValue(launchParams)
            // A null pagePath becomes an empty string, so this input never receives null.
            pathInput().setValue(launchParams.pagePath ?: "")
            sdkDirInput().setValue(sdkDir)
            miniAppInfoInput().bind(miniAppInfoTask.miniAppInfoOutput())
            configInput().bind(miniAppConfigTask.configOutput())
            // The framework output is cast to its nullable form to match this input, unlike the
            // non-null binds elsewhere.
            frameworkInfoInput().bind(frameworkTask.frameworkInfoOutput() as Task.Output<MiniAppFrameworkInfo?>)
        }

        functionAppSetupTask = container.addTask { FunctionAppSetupTask() }.apply {
            miniAppInput().setValue(miniApp)
            miniAppInfoInput().bind(miniAppInfoTask.miniAppInfoOutput())
            configInput().bind(miniAppConfigTask.configOutput())
            resourcesInput().bind(functionAppResourcesTask.resourcesOutput())
        }

        // Joins the resources to the resolved path, and its loadResourceOutput feeds the last two
        // JS tasks of the chain.
        functionAppResolveTask = container.addTask { FunctionAppResolveTask() }.apply {
            miniAppInput().setValue(miniApp)
            configInput().bind(miniAppConfigTask.configOutput())
            resourcesInput().bind(functionAppResourcesTask.resourcesOutput())
            pathInput().bind(miniAppPathResolveTask.pathOutput())
        }
        functionAppLoadedTask = container.addTask { FunctionAppLoadedTask() }.apply {
            miniAppInput().setValue(miniApp)
            // The pipeline here is the preload graph's output, which receives this launch's
            // pipeline through the bind made just above the path-resolve task.
            pipelineInput().bind(preloadTaskGraph.getOutputs().pipelineOutput())
            pathInput().bind(miniAppPathResolveTask.pathOutput())
        }
        // First step of the JS chain, each step set to run after the one before it through
        // dependsOn: view id, props, setup, plugin constants, MiniApp, function-app i18n, function
        // app.
        loadJsViewIdTask = container.addTask { LoadJsViewIdTask() }.apply {
            flagInput().setValue(false)
            pipelineInput().bind(preloadTaskGraph.getOutputs().pipelineOutput())
            // Both edges are explicit because no input of this task is bound to the
            // save-preload-result or setup tasks.
            dependsOn(taskSavePreloadResult)
            dependsOn(miniAppSetupTask)
        }

        loadJsMiniAppPropsTask = container.addTask { LoadJsMiniAppPropsTask() }.apply {
            flagInput().setValue(false)
            miniAppInput().setValue(miniApp)
            pipelineInput().bind(preloadTaskGraph.getOutputs().pipelineOutput())
            // Props run after the view id, and the only data they share is the same pipeline.
            dependsOn(loadJsViewIdTask)
        }
        loadJsSetupTask = container.addTask { LoadJsSetupTask() }.apply {
            flagInput().setValue(false)
            pipelineInput().bind(preloadTaskGraph.getOutputs().pipelineOutput())
            // Continues the chain after the props task.
            dependsOn(loadJsMiniAppPropsTask)
        }

        loadJsPluginConstantsTask = container.addTask { LoadJsPluginConstantsTask() }.apply {
            flagInput().setValue(false)
            miniAppInput().setValue(miniApp)
            pipelineInput().bind(preloadTaskGraph.getOutputs().pipelineOutput())
            dependsOn(loadJsSetupTask)
            // Also ordered after MiniApp setup, a condition already reached through the view id
            // step earlier in the chain.
            dependsOn(miniAppSetupTask)
        }
        loadJsMiniAppTask = container.addTask { LoadJsMiniAppTask() }.apply {
            flagInput().setValue(false)
            miniAppInfoInput().bind(miniAppInfoTask.miniAppInfoOutput())
            // The package output is cast to nullable MiniAppPackage? for this input, unlike the
            // plain bind in the config task.
            packageInput().bind(miniAppPackageTask.packageOutput() as Task.Output<MiniAppPackage?>)
            frameworkInfoInput().bind(frameworkTask.frameworkInfoOutput())
            pathInput().bind(miniAppPathResolveTask.pathOutput())
            pipelineInput().bind(preloadTaskGraph.getOutputs().pipelineOutput())
            // Waits on plugin constants as well as on its bound spec-derived inputs, so it loads
            // only after the earlier JS steps.
            dependsOn(loadJsPluginConstantsTask)
        }

        loadFunctionAppI18nTask = container.addTask { LoadFunctionAppI18nTask() }.apply {
            flagInput().setValue(false)
            loadResourceInput().bind(functionAppResolveTask.loadResourceOutput())
            pipelineInput().bind(preloadTaskGraph.getOutputs().pipelineOutput())
            // Function-app i18n reuses the resolve task's load-resource output and is ordered
            // after the MiniApp JS load.
            dependsOn(loadJsMiniAppTask)
        }

        // Last task of the chain, consuming the same load-resource output as the i18n step
        // together with info, framework and pipeline.
        loadJsFunctionAppTask = container.addTask { LoadJsFunctionAppTask() }.apply {
            flagInput().setValue(false)
            loadResourceInput().bind(functionAppResolveTask.loadResourceOutput())
            miniAppInfoInput().bind(miniAppInfoTask.miniAppInfoOutput())
            frameworkInfoInput().bind(frameworkTask.frameworkInfoOutput())
            pipelineInput().bind(preloadTaskGraph.getOutputs().pipelineOutput())
            dependsOn(loadFunctionAppI18nTask)
        }

    }
}
