/*
 * Loads the current home's scene list once, at creation, through the scene plugin's basic service.
 * It keeps the scenes whose outOfWork is non-zero and splits them by scene type into the manual
 * and automation state flows. In those flows, null means not loaded yet, and an empty list means
 * no invalid scenes or a failed load. deleteInvalidScenes works on one of the two lists. It holds
 * back automations whose conditions use a map while no map is available and reports them on
 * notDeletedScenes. It deletes the rest in one request and, on success, reports on deleteResult
 * and reloads.
 */
package com.calverex.smart.scene.home.invalid

import android.content.Context
import androidx.lifecycle.ViewModel
import com.calverex.sdk.core.PluginManager
import com.calverex.smart.scene.api.IResultCallback
import com.calverex.smart.scene.api.IThingNewScenePlugin
import com.calverex.smart.scene.business.util.MapUtil
import com.calverex.smart.scene.business.util.RelationUtil
import com.calverex.smart.scene.model.NormalScene
import com.calverex.smart.scene.model.constant.SceneType
import com.calverex.smart.scene.model.result.Result
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * The current home's invalid scenes (their devices or places are gone), split into tap-to-run and
 * automations, and deleting them.
 */
class InvalidSceneViewModel : ViewModel() {

    /**
     * A getter, so the plugin service is looked up again on every use.
     */
    private val basicService
        get() = PluginManager.service(IThingNewScenePlugin::class.java).sceneServiceInstance().basicService()

    private val manual = MutableStateFlow<List<NormalScene>?>(null)
    val manualScenes: StateFlow<List<NormalScene>?> = manual

    private val automation = MutableStateFlow<List<NormalScene>?>(null)
    val automationScenes: StateFlow<List<NormalScene>?> = automation

    /**
     * replay = 1 hands the latest emission to a collector that subscribes after it was emitted.
     */
    private val notDeleted = MutableSharedFlow<List<NormalScene>>(replay = 1)
    val notDeletedScenes: Flow<List<NormalScene>> = notDeleted

    private val deleted = MutableSharedFlow<Result<Boolean>>(replay = 1)
    val deleteResult: Flow<Result<Boolean>> = deleted

    init {
        load()
    }

    private fun load() {
        basicService.getSceneList(RelationUtil.getCurrentHomeId(), object : IResultCallback<List<NormalScene>> {
            override fun onSuccess(result: List<NormalScene>?) {
                // A non-zero outOfWork is what marks a scene as invalid; scenes of types other
                // than manual and automation then fall out of both lists.
                val invalid = result.orEmpty().filter { it.outOfWork != 0 }
                manual.value = invalid.filter { it.sceneType() == SceneType.SCENE_TYPE_MANUAL }
                automation.value = invalid.filter { it.sceneType() == SceneType.SCENE_TYPE_AUTOMATION }
            }

            override fun onError(errorCode: String?, errorMessage: String?) {
                manual.value = emptyList()
                automation.value = emptyList()
            }
        })
    }

    /**
     * Deletes the listed scenes of one kind. Automations on a place (geofence) stay while no map is
     * there to release the place, and are reported as not deleted.
     */
    fun deleteInvalidScenes(isManual: Boolean, context: Context) {
        val scenes = (if (isManual) manual.value else automation.value).orEmpty()
        // Only automations (isManual false) with a map condition, while no map is available, go
        // into kept. For example, with no map, three automations of which one has a map condition
        // give one kept and two to delete. Manual scenes are always all deleted.
        val (kept, toDelete) = scenes.partition {
            !isManual && MapUtil.containsMapCondition(it.conditions) && !MapUtil.isMapAvailable(context)
        }
        if (kept.isNotEmpty()) {
            notDeleted.tryEmit(kept)
        }
        // When nothing is left to delete, no request is sent and deleteResult gets no emission.
        if (toDelete.isEmpty()) return
        basicService.deleteScenes(RelationUtil.getCurrentHomeId(), toDelete.map { it.id },
            object : IResultCallback<Boolean> {
                override fun onSuccess(result: Boolean?) {
                    deleted.tryEmit(Result.Success(true))
                    // Reloading refreshes both lists. A list that comes back empty makes
                    // SceneInvalidFragment dismiss itself.
                    load()
                }

                override fun onError(errorCode: String?, errorMessage: String?) {
                    // Only errorMessage goes into the exception; errorCode is not passed on.
                    deleted.tryEmit(Result.Error(Exception(errorMessage)))
                }
            })
    }
}
