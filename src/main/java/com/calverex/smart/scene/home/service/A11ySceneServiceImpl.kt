/*
 * Implements A11ySceneService for an activity: it runs or switches a scene through a view model
 * delegate, and it sends filtered scene lists with icons to a callback as JSON strings. Control
 * calls read sceneId from a JSON parameter string. Before that, they start one collector per
 * activity that applies the delegate's navigation events to that activity. Scene list calls run in
 * a main-thread scope owned by the service and keep one job per activity in maps. A destroy
 * observer, added once per activity, cancels those jobs and removes the activity keys.
 */
package com.calverex.smart.scene.home.service

import android.app.Activity
import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.alibaba.fastjson.JSON
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.api.MicroContext
import com.calverex.smart.eaa.api.A11ySceneService
import com.calverex.smart.eaa.api.ControlCallBack
import com.calverex.smart.scene.business.extensions.actionDevIcon
import com.calverex.smart.scene.business.extensions.conditionIconUrl
import com.calverex.smart.scene.business.extensions.hashOf
import com.calverex.smart.scene.business.util.MapUtil
import com.calverex.smart.scene.business.util.RelationUtil
import com.calverex.smart.scene.core.domain.home.LoadSceneAllFromLocalUseCase
import com.calverex.smart.scene.core.domain.home.LoadSceneAllFromRemoteUseCase
import com.calverex.smart.scene.core.domain.home.LoadSceneAllListUseCase
import com.calverex.smart.scene.home.SceneOperateViewModelDelegate
import com.calverex.smart.scene.home.dashboard.newViewModelDelegate
import com.calverex.smart.scene.model.NormalScene
import com.calverex.smart.scene.model.result.data
import com.calverex.smart.scene.model.result.succeeded
import com.calverex.smart.thingmodule_annotation.ThingService
import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.android.EntryPointAccessors
import dagger.hilt.components.SingletonComponent
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.plus

@ThingService
class A11ySceneServiceImpl : A11ySceneService() {
    /**
     * Lets this class get the scene use cases from the singleton Hilt component through
     * EntryPointAccessors instead of by injection.
     */
    @EntryPoint
    @InstallIn(SingletonComponent::class)
    interface RouterEntryPoint {
        fun getSceneListUseCase(): LoadSceneAllListUseCase
        fun getLocalSceneUseCase(): LoadSceneAllFromLocalUseCase
        fun getRemoteSceneUseCase(): LoadSceneAllFromRemoteUseCase
    }

    /**
     * Resolved once, when the service is built, from the application rather than from any
     * activity.
     */
    private val routerEntryPoint = EntryPointAccessors.fromApplication(
        MicroContext.getApplication(),
        RouterEntryPoint::class.java
    )
    /**
     * MainScope runs on the main dispatcher with a supervisor job, and it is not tied to any
     * activity lifecycle, so jobs launched here are stopped only through the maps below and the
     * destroy observer.
     */
    private val scope = MainScope() + CoroutineName("A11ySceneServiceImpl")
    /**
     * Keyed by activity instance. An entry stays until that activity sends ON_DESTROY.
     */
    private val navigationJobs = ConcurrentHashMap<Activity, Job>()
    private val sceneDataJobs = ConcurrentHashMap<Activity, Job>()
    private val sceneAllJobs = ConcurrentHashMap<Activity, Job>()
    /**
     * Marks activities that already have a cleanup observer, so repeated calls do not add a second
     * one.
     */
    private val cleanedActivities = ConcurrentHashMap<Activity, Boolean>()

    /**
     * Written from coroutines launched by getSceneAll and holds the last list it delivered.
     */
    @Volatile
    private var scenes: List<NormalScene> = emptyList()

    /**
     * Collects the navigation actions of the activity's view model delegate
     * until the activity is destroyed. Runs once per activity.
     */
    private fun ensureNavigationDealer(activity: FragmentActivity) {
        val activityKey = activity
        // A second call for the same activity only logs, so each activity gets a single navigation
        // collector.
        if (navigationJobs[activityKey] == null) {
            L.i(
                "A11ySceneServiceImpl",
                "ensureNavigationDealer, activity: $activity@${
                    hashOf(activity)
                }"
            )
            // Launched in the activity's lifecycleScope, so the collector runs on the main thread
            // and stops with that activity.
            val job = activity.lifecycleScope.launch {
                val navigationActionDealer = activity.createViewModelDelegate()
                navigationActionDealer.navigationEvents.collect { action ->
                    action.navigation(activity, activity.supportFragmentManager)
                }
            }
            navigationJobs[activityKey] = job
            // Lifecycle observers must be added on the main thread, which is why this is posted
            // with runOnUiThread.
            activity.runOnUiThread {
                activity.lifecycle.addObserver(object : androidx.lifecycle.LifecycleEventObserver {
                    override fun onStateChanged(
                        source: androidx.lifecycle.LifecycleOwner,
                        event: androidx.lifecycle.Lifecycle.Event
                    ) {
                        L.i(
                            "A11ySceneServiceImpl",
                            "activity: $activity@${hashOf(activity)}, event: ${event.name}"
                        )
                        when (event) {
                            androidx.lifecycle.Lifecycle.Event.ON_DESTROY -> {
                                source.lifecycle.removeObserver(this)
                                // On destroy the collector is cancelled and its key removed, so a
                                // new activity instance starts a fresh collector.
                                if (!job.isCompleted) {
                                    job.cancel(null)
                                }
                                navigationJobs.remove(activityKey)
                                L.i(
                                    "A11ySceneServiceImpl",
                                    "navigationJobMap remove activity: $activity@${hashOf(activity)}"
                                )
                            }

                            else -> {}
                        }
                    }
                })
            }
        } else {
            L.i(
                "A11ySceneServiceImpl",
                "ensureNavigationDealer, activity: $activity@${
                    hashOf(activity)
                }, already exist"
            )
        }
    }

    override fun executeScene(
        activity: AppCompatActivity,
        a11ySceneControlParams: String,
        callback: ControlCallBack?
    ) {
        // The navigation collector is set up first, so that navigation events raised while running
        // the scene have a consumer.
        ensureNavigationDealer(activity)

        val params = parseParams(a11ySceneControlParams)
        // A missing or non-string sceneId becomes an empty string and is passed on unchanged; for
        // example, {"sceneId":123} yields "".
        val sceneId = params["sceneId"] as? String ?: ""

        activity.createViewModelDelegate().executeScene(activity, sceneId, callback = callback)
    }

    override fun switchScene(
        activity: AppCompatActivity,
        a11ySceneControlParams: String,
        callback: ControlCallBack?
    ) {
        ensureNavigationDealer(activity)

        val params = parseParams(a11ySceneControlParams)
        val sceneId = params["sceneId"] as? String ?: ""

        activity.createViewModelDelegate().switchScene(activity, sceneId, callback)
    }

    /**
     * Copies the top-level keys of the parsed object and drops null values, so
     * {"sceneId":"a","x":null} becomes {sceneId=a}; a null parse result gives an empty map.
     */
    private fun parseParams(params: String): Map<String, Any> {
        val result = mutableMapOf<String, Any>()
        val json = JSON.parseObject(params)
        json?.let {
            for (key in it.keys) {
                it[key]?.let { value ->
                    result[key] = value
                }
            }
        }
        return result
    }

    override fun registerSceneDataChanged(activity: AppCompatActivity, callback: ControlCallBack?) {
        // The cleanup observer is registered before the job is stored, so the job is always
        // cancelled when the activity is destroyed.
        ensureSceneJobCleaner(activity)
        // Cancel the previous job of this activity before starting a new one
        sceneDataJobs.remove(activity)?.cancel()
        // The current home id is read once, at registration. After that, each successful emission
        // is filtered, given icons, serialized and sent, while failed emissions are skipped. This
        // path does not update the scenes field.
        sceneDataJobs[activity] = scope.launch {
            routerEntryPoint.getSceneListUseCase().observe(
                Pair(RelationUtil.getCurrentHomeId(), null)
            ).collect { result ->
                    if (result.succeeded) {
                        val scenes = filterScenes(activity, result.data ?: emptyList())
                        applyIcons(scenes)
                        val scenesJsonStr = JSON.toJSONString(scenes)

                        callback?.onSuccess(scenesJsonStr)
                    }
                }
        }
    }

    override fun getSceneAll(activity: AppCompatActivity, homeId: String?, callback: ControlCallBack?) {
        ensureSceneJobCleaner(activity)
        // A null, blank or non-numeric homeId falls back to the current home; "123" gives 123L,
        // while "abc" gives the current home id.
        val homeIdNum: Long = when {
            homeId.isNullOrBlank() -> RelationUtil.getCurrentHomeId()
            homeId.toLongOrNull() != null -> homeId.toLong()
            else -> RelationUtil.getCurrentHomeId()
        }
        // Cancel the previous job of this activity before starting a new one
        sceneAllJobs.remove(activity)?.cancel()
        // Only the latest request from an activity keeps running, because the previous job was
        // removed and cancelled just above.
        sceneAllJobs[activity] = scope.launch {
            // 优先返回本地场景
            val localScenes = routerEntryPoint.getLocalSceneUseCase().invoke(homeIdNum).data
                ?: emptyList()
            // Local scenes are sent first, so the callback can fire twice: once with the local
            // list, then again with the remote list.
            val scenes = filterScenes(activity, localScenes)
            applyIcons(scenes)
            this@A11ySceneServiceImpl.scenes = scenes
            val scenesJsonStr = JSON.toJSONString(this@A11ySceneServiceImpl.scenes)
            callback?.onSuccess(scenesJsonStr)

            // 再尝试返回最新的远程场景
            routerEntryPoint.getRemoteSceneUseCase().invoke(homeIdNum).data?.let {
                // If the remote result has no data, no second callback is made and the local list
                // stays in scenes.
                val scenes = filterScenes(activity, it)
                applyIcons(scenes)
                this@A11ySceneServiceImpl.scenes = scenes
                val scenesJsonStr = JSON.toJSONString(this@A11ySceneServiceImpl.scenes)
                callback?.onSuccess(scenesJsonStr)
            }
        }
    }

    /**
     * Runs at most once per activity until that activity is destroyed, when the flag is cleared
     * again.
     */
    private fun ensureSceneJobCleaner(activity: FragmentActivity) {
        if (cleanedActivities[activity] == true) {
            return
        }
        cleanedActivities[activity] = true
        L.i(
            "A11ySceneServiceImpl",
            "ensureSceneJobCleaner, activity: $activity@${
                hashOf(activity)
            }"
        )
        activity.runOnUiThread {
            activity.lifecycle.addObserver(object : androidx.lifecycle.LifecycleEventObserver {
                override fun onStateChanged(
                    source: androidx.lifecycle.LifecycleOwner,
                    event: androidx.lifecycle.Lifecycle.Event
                ) {
                    when (event) {
                        androidx.lifecycle.Lifecycle.Event.ON_DESTROY -> {
                            source.lifecycle.removeObserver(this)
                            cleanedActivities.remove(activity)
                            // Cancels any pending list work for the destroyed activity, so no
                            // callback fires after ON_DESTROY.
                            sceneAllJobs.remove(activity)?.cancel()
                            sceneDataJobs.remove(activity)?.cancel()
                            L.i(
                                "A11ySceneServiceImpl",
                                "sceneJobMap remove activity: $activity@${hashOf(activity)}"
                            )
                        }

                        else -> {}
                    }
                }
            })
        }
    }

    /**
     * When no map is available, scenes with a map condition are dropped; for example, three scenes
     * with one map scene leave two. Otherwise the input list is returned as is.
     */
    private fun filterScenes(context: Context, scenes: List<NormalScene>): List<NormalScene> {
        if (!MapUtil.isMapAvailable(context)) {
            val filteredScenes = mutableListOf<NormalScene>()
            for (scene in scenes) {
                if (!MapUtil.containsMapCondition(scene.conditions)) {
                    filteredScenes.add(scene)
                }
            }
            return filteredScenes
        }
        return scenes
    }

    /**
     * Changes the scene objects in place before they are serialized, so the JSON carries iconUrl
     * and devIcon.
     */
    private fun applyIcons(scenes: List<NormalScene>) {
        // Fill in the icons of every condition and action
        scenes.forEach { scene ->
            scene.conditions?.forEach { it.iconUrl = it.conditionIconUrl() }
            scene.actions?.forEach { it.devIcon = it.actionDevIcon() }
        }
    }

    companion object {
        /**
         * Builds a delegate from the activity's viewModelStore, its default factory and its
         * creation extras. The navigation collector and each control call each call this.
         */
        private fun FragmentActivity.createViewModelDelegate(): SceneOperateViewModelDelegate {
            return newViewModelDelegate(
                viewModelStore = viewModelStore,
                factory = defaultViewModelProviderFactory,
                extras = defaultViewModelCreationExtras
            )
        }
    }
}
