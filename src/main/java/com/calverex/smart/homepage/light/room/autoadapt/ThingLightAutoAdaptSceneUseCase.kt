/*
 * When devices or groups move into a room, this updates that room's light scenes. For each scene
 * it loads the cloud detail, feeds the scene's actions as JSON to an auto-adapt prediction
 * manager, and saves a copy of the scene with one extra action per moved item.
 * adaptSceneForNewRoom filters the inputs, and startAutoAdapt creates a per-run single-thread
 * executor and manager. After manager init succeeds, processAutoAdaptScenesAfterDetail walks the
 * scenes one index at a time. Each step continues on that executor, so fetching, predicting and
 * saving happen strictly in scene order. Both the success path and the init-failure paths release
 * the manager and executor and then call onFinished.
 */
package com.calverex.smart.homepage.light.room.autoadapt

import com.alibaba.fastjson.JSON
import com.calverex.light.android.scene.bean.ThingLightSceneActionBean
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.api.MicroContext
import com.calverex.smart.commonbiz.api.family.AbsFamilyService
import com.calverex.smart.homepage.light.room.manage.DeviceAdjustSingleRoomEntity
import com.calverex.smart.homepage.light.room.manage.SceneAdaptHelper
import com.calverex.smart.light.autoadapter.scene.LightAutoAdaptSceneManager
import com.calverex.smart.light.autoadapter.scene.LightAutoAdaptSceneTraceInfo
import com.calverex.smart.light.scene.api.bean.LightSceneDetailBean
import com.calverex.smart.light.scene.api.repository.ILightSceneCreateRepository
import com.calverex.smart.light.scene.core.data.LightSceneDataManager
import com.calverex.smart.light.scene.core.repository.LightSceneCreateRepositoryImpl
import com.calverex.smart.thingpackconfig.PackConfig
import java.util.Locale
import java.util.concurrent.Executors

class ThingLightAutoAdaptSceneUseCase {

    /**
     * Looked up by class name through MicroContext and cast, so a missing or differently typed
     * service fails on first use. Being lazy, the lookup runs at most once per use case instance.
     */
    private val familyServiceLazy = lazy {
        MicroContext.findServiceByName(AbsFamilyService::class.java.name) as AbsFamilyService
    }

    /**
     * Completion is reported only through onFinished, whether or not any scene was saved. Early
     * exits call it on the caller's thread. Later completions come from inside callbacks or the
     * executor task, so callers should not assume which thread runs it.
     */
    fun adaptSceneForNewRoom(
        roomId: Long,
        movedItems: List<DeviceAdjustSingleRoomEntity>,
        onFinished: () -> Unit,
    ) {
        // A missing room bean or a null scene list both become an empty list, which the next check
        // turns into an immediate finish.
        val scenes = LightSceneDataManager.getInstance()
            .getRoomSceneBean(roomId.toString())
            ?.sceneList
            .orEmpty()
        if (movedItems.isEmpty() || scenes.isEmpty()) {
            onFinished()
            return
        }
        // Both limits are inclusive. For example, 9 moved items with 200 scenes proceeds, while 10
        // moved items or 201 scenes skips the whole run without touching any scene.
        if (movedItems.size > MAX_MOVED_ENTITY_COUNT || scenes.size > MAX_SCENE_COUNT) {
            L.i(
                TAG_USE_CASE,
                "adaptSceneForNewRoom skip infer/save moved=${movedItems.size} scenes=${scenes.size}",
            )
            onFinished()
            return
        }

        L.i(
            TAG_USE_CASE,
            "adaptSceneForNewRoom input roomId=$roomId sceneCount=${scenes.size} movedCount=${movedItems.size}",
        )
        // One repository instance is shared by every save in this run.
        val repository = LightSceneCreateRepositoryImpl()
        // Init failure is routed through logInitFailure, which also calls onFinished, so the
        // caller sees the same completion signal on failure as on success.
        startAutoAdapt(
            sceneList = scenes,
            movedItems = movedItems,
            onPredicted = { homeId, detail, executorProp ->
                saveAdaptedScene(homeId, detail, movedItems, executorProp, repository)
            },
            onFinished = onFinished,
            onInitFailure = { errorMessage ->
                logInitFailure(onFinished, errorMessage)
            },
        )
    }

    private fun startAutoAdapt(
        sceneList: List<LightSceneDetailBean>,
        movedItems: List<DeviceAdjustSingleRoomEntity>,
        onPredicted: (
            homeId: Long,
            detail: LightSceneDetailBean,
            outputProperty: Map<String, Any?>,
        ) -> Unit,
        onFinished: () -> Unit,
        onInitFailure: (String) -> Unit,
    ) {
        // A fresh executor per run keeps the continuation tasks of one run serial and lets
        // closeResources shut it down without affecting other runs.
        val executor = Executors.newSingleThreadExecutor()
        val manager = LightAutoAdaptSceneManager()
        val agentKey = getAgentKey()
        val traceInfo = LightAutoAdaptSceneTraceInfo().apply {
            setScene(0)
            setSceneCount(sceneList.size)
            setDeviceCount(movedItems.size)
        }

        // Resources are closed before the callback fires, so the caller is notified only after the
        // manager is released and the executor is shut down.
        fun finish() {
            closeResources(manager, executor)
            onFinished()
        }

        fun fail(errorMessage: String) {
            closeResources(manager, executor)
            onInitFailure(errorMessage)
        }

        L.i(
            TAG_USE_CASE,
            "startSceneAutoAdapt init sceneCount=${sceneList.size} movedCount=${movedItems.size} agentKey=$agentKey",
        )
        // This only catches exceptions thrown synchronously by init. Failures reported later
        // arrive through onInitFailure, and both routes go through fail.
        runCatching {
            manager.init(
                MicroContext.getApplication(),
                executor,
                false,
                object : LightAutoAdaptSceneManager.OnInitCallback {

                    override fun onInitSuccess() {
                        // The home is resolved when init succeeds, not when the request was made.
                        // Without a current home the run ends with no scene processed.
                        val currentHome = getFamilyService().getCurrentHome()
                        val homeId = currentHome?.homeId
                        if (homeId == null) {
                            finish()
                            return
                        }
                        // The wrapper binds homeId, so the per-scene loop only passes the detail
                        // and the predicted properties.
                        processAutoAdaptScenesAfterDetail(
                            homeId = homeId,
                            sceneList = sceneList,
                            startIndex = 0,
                            movedItems = movedItems,
                            manager = manager,
                            executor = executor,
                            onPredicted = { detail, executorProp ->
                                onPredicted(homeId, detail, executorProp)
                            },
                            onFinished = ::finish,
                        )
                    }

                    override fun onInitFailure(errorMessage: String) {
                        fail(errorMessage)
                    }
                },
                agentKey,
                null,
                false,
                1,
                traceInfo,
            )
        }.onFailure { throwable ->
            L.e(TAG_USE_CASE, "startSceneAutoAdapt init threw", throwable)
            fail(throwable.message ?: "startSceneAutoAdapt init failed")
        }
    }

    /**
     * Handles the scenes one after another: loads the detail of the scene at [startIndex],
     * predicts the properties for it and then continues with the next one.
     */
    private fun processAutoAdaptScenesAfterDetail(
        homeId: Long,
        sceneList: List<LightSceneDetailBean>,
        startIndex: Int,
        movedItems: List<DeviceAdjustSingleRoomEntity>,
        manager: LightAutoAdaptSceneManager,
        executor: java.util.concurrent.Executor,
        onPredicted: (
            detail: LightSceneDetailBean,
            outputProperty: Map<String, Any?>,
        ) -> Unit,
        onFinished: () -> Unit,
    ) {
        // This is the end of the walk. onFinished here is finish from startAutoAdapt, which
        // releases the manager and executor.
        if (startIndex >= sceneList.size) {
            onFinished()
            return
        }
        val scene = sceneList[startIndex]
        val code = scene.code
        // This is a 1-based position for the log only; for example, index 0 of 5 scenes logs 1/5.
        val sceneStart = startIndex + 1
        L.i(
            TAG_USE_CASE,
            "adaptSceneForNewRoom $sceneStart/${sceneList.size} sceneId=${scene.id}",
        )
        // A scene without a code cannot be fetched, so it is skipped by direct recursion on the
        // current thread. Runs of consecutive codeless scenes therefore nest calls, bounded by
        // MAX_SCENE_COUNT.
        if (code.isNullOrEmpty()) {
            L.w(TAG_USE_CASE, "adaptSceneForNewRoom skip scene without code id=${scene.id}")
            processAutoAdaptScenesAfterDetail(
                homeId = homeId,
                sceneList = sceneList,
                startIndex = startIndex + 1,
                movedItems = movedItems,
                manager = manager,
                executor = executor,
                onPredicted = onPredicted,
                onFinished = onFinished,
            )
            return
        }

        // Both outcomes move on by posting to the executor. The next scene is requested only after
        // the current one is fully handled.
        LightSceneDataManager.getInstance().getLightSceneDetailCloud(
            homeId,
            code,
            object : LightSceneDataManager.SceneDataListener<LightSceneDetailBean> {
                override fun onSuccess(detail: LightSceneDetailBean) {
                    // Running on the executor keeps the JSON work, manager.predict and the save on
                    // the run's single worker thread.
                    executor.execute {
                        try {
                            val actionList = SceneAdaptHelper.buildModelInput(detail)
                            if (actionList.isEmpty()) {
                                L.w(
                                    TAG_USE_CASE,
                                    "adaptSceneForNewRoom empty model input sceneId=${detail.id} code=${detail.code}",
                                )
                                // The return@execute after this call skips the shared continuation
                                // at the end of the task, so the index advances once per scene.
                                processAutoAdaptScenesAfterDetail(
                                    homeId = homeId,
                                    sceneList = sceneList,
                                    startIndex = startIndex + 1,
                                    movedItems = movedItems,
                                    manager = manager,
                                    executor = executor,
                                    onPredicted = onPredicted,
                                    onFinished = onFinished,
                                )
                                return@execute
                            }
                            L.i(
                                TAG_USE_CASE,
                                "scene input sceneId=${detail.id} code=${detail.code} actionCount=${actionList.size}",
                            )
                            // Prediction errors are caught separately so the scene is skipped
                            // without saving. The following return@execute again prevents a second
                            // advance.
                            val predicted = try {
                                val inputJson = JSON.toJSONString(actionList)
                                manager.predict(inputJson)
                            } catch (throwable: Exception) {
                                L.e(
                                    TAG_USE_CASE,
                                    "scene adapt predict failed sceneId=${detail.id}",
                                    throwable,
                                )
                                processAutoAdaptScenesAfterDetail(
                                    homeId = homeId,
                                    sceneList = sceneList,
                                    startIndex = startIndex + 1,
                                    movedItems = movedItems,
                                    manager = manager,
                                    executor = executor,
                                    onPredicted = onPredicted,
                                    onFinished = onFinished,
                                )
                                return@execute
                            }
                            L.i(
                                TAG_USE_CASE,
                                "scene output sceneId=${detail.id} code=${detail.code} predictedKeys=${predicted.keys}",
                            )
                            // The parsed map is handed to saveAdaptedScene through onPredicted,
                            // and that same map is applied to every moved item.
                            val outputProperty = SceneAdaptHelper.parsePredictedOutput(predicted)
                            onPredicted(detail, outputProperty)
                        } catch (it: Exception) {
                            L.e(
                                TAG_USE_CASE,
                                "adaptSceneForNewRoom chain error sceneId=${scene.id}",
                                it,
                            )
                        }
                        // This is the single continuation shared by the success path and the
                        // caught-error path.
                        processAutoAdaptScenesAfterDetail(
                            homeId = homeId,
                            sceneList = sceneList,
                            startIndex = startIndex + 1,
                            movedItems = movedItems,
                            manager = manager,
                            executor = executor,
                            onPredicted = onPredicted,
                            onFinished = onFinished,
                        )
                    }
                }

                // The parameter code here is the failure code and shadows the scene code. The
                // failed scene is logged and skipped, again continuing through the executor.
                override fun onFailure(code: String, msg: String) {
                    L.e(
                        TAG_USE_CASE,
                        "getLightSceneDetailCloud failed code=$code msg=$msg sceneId=${scene.id}",
                    )
                    executor.execute {
                        processAutoAdaptScenesAfterDetail(
                            homeId = homeId,
                            sceneList = sceneList,
                            startIndex = startIndex + 1,
                            movedItems = movedItems,
                            manager = manager,
                            executor = executor,
                            onPredicted = onPredicted,
                            onFinished = onFinished,
                        )
                    }
                }
            },
        )
    }

    /**
     * The new action list keeps the scene's existing actions and appends one action per moved
     * item. A group becomes a lightGroup action, and anything else becomes a lightDevice action.
     */
    private fun saveAdaptedScene(
        homeId: Long,
        detail: LightSceneDetailBean,
        movedItems: List<DeviceAdjustSingleRoomEntity>,
        executorProp: Map<String, Any?>,
        repository: ILightSceneCreateRepository,
    ) {
        if (movedItems.isEmpty()) return

        // Null actions on the detail are treated as none, so the saved scene then holds only the
        // moved-item actions.
        val actions = arrayListOf<ThingLightSceneActionBean>().apply {
            addAll(detail.actions ?: emptyList())
        }
        movedItems.forEach { item ->
            val actionBean = ThingLightSceneActionBean().apply {
                entityId = item.getDeviceId()
                entityName = item.getName()
                actionExecutor = if (item.isGroupBean()) "lightGroup" else "lightDevice"
                executorProperty = SceneAdaptHelper.buildExecutorProperty(item, executorProp)
            }
            actions.add(actionBean)
        }

        // A JSON round trip produces a separate copy, so the fetched detail is not mutated. For
        // example, a scene with 3 actions and 2 moved items is saved with 5 actions.
        val scene = JSON.parseObject(JSON.toJSONString(detail), LightSceneDetailBean::class.java).apply {
            this.actions = ArrayList(actions)
        }
        L.i(
            TAG_USE_CASE,
            "adaptSceneForNewRoom saved sceneId=${detail.id} code=${detail.code}",
        )

        // The scene is saved under the home resolved at init success, not necessarily the home
        // current at save time.
        repository.saveScene(
            homeId,
            scene,
            null,
        )
    }

    /**
     * Each step has its own runCatching, so a failing release still lets the executor shut down.
     * shutdown lets already queued tasks finish but rejects new ones. Calling it from inside the
     * executor's own task, as finish does, is therefore allowed.
     */
    private fun closeResources(
        manager: LightAutoAdaptSceneManager,
        executor: java.util.concurrent.ExecutorService,
    ) {
        runCatching {
            manager.release()
        }.onFailure {
            L.w(TAG_USE_CASE, "closeSceneAutoAdaptResources facade.close failed", it)
        }
        runCatching {
            executor.shutdown()
        }.onFailure {
            L.w(TAG_USE_CASE, "closeSceneAutoAdaptResources executor.shutdown failed", it)
        }
    }

    /**
     * A manager init failure is only logged and reported as an ordinary finish, so callers cannot
     * tell it apart from a completed run.
     */
    private fun logInitFailure(onFinished: () -> Unit, errorMessage: String) {
        L.e(TAG_USE_CASE, "LightAutoAdaptSceneManager init failed: $errorMessage")
        onFinished()
    }

    /**
     * The key is light_auto_scene unless the pack config flag is on and the app defines an
     * app_scheme string resource. In that case the scheme is appended in upper case, so a scheme
     * of demo gives light_auto_scene_DEMO.
     */
    private fun getAgentKey(): String {
        if (!PackConfig.getBoolean("is_support_schema_model", false)) {
            return "light_auto_scene"
        }
        val context = MicroContext.getApplication()
        val identifier = context.resources.getIdentifier(
            "app_scheme",
            "string",
            context.packageName,
        )
        // getIdentifier returns 0 when no such resource exists, so the plain key is used.
        if (identifier == 0) {
            return "light_auto_scene"
        }
        val appScheme = context.getString(identifier)
        // Locale.ROOT keeps the upper-casing independent of the device language.
        return "light_auto_scene_${appScheme.uppercase(Locale.ROOT)}"
    }

    private fun getFamilyService(): AbsFamilyService = familyServiceLazy.value

    private companion object {
        /**
         * These are inclusive upper bounds checked in adaptSceneForNewRoom, and larger inputs skip
         * the adaptation entirely.
         */
        const val MAX_MOVED_ENTITY_COUNT = 9
        const val MAX_SCENE_COUNT = 200
        const val TAG_USE_CASE = "ThingLightAutoAdaptSceneUseCase"
    }
}
