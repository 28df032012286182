/*
 * Holds one scene being created or edited across the create page's steps. The steps hand it their
 * chosen actions and the rhythm, and saveScene writes the scene through LightSceneDataManager.
 * Results reach the page as one-off events on buffered channels, each read as a Flow, while the
 * vas banner is a StateFlow rebuilt after a trial starts. The scene id, home, type and finish mode
 * come from the SavedStateHandle arguments.
 */
package com.calverex.smart.light.scene.plug.viewmodel

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.calverex.light.android.scene.bean.ThingLightSceneActionBean
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.light.scene.api.bean.LightSceneDetailBean
import com.calverex.smart.light.scene.api.bean.LightSceneVasUIBean
import com.calverex.smart.light.scene.api.repository.LightSceneIconRepository
import com.calverex.smart.light.scene.api.repository.LightSceneVasRepository
import com.calverex.smart.light.scene.api.utils.LightSceneUtil
import com.calverex.smart.light.scene.core.data.LightSceneDataManager
import dagger.hilt.android.lifecycle.HiltViewModel
import java.util.UUID
import javax.inject.Inject
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

/**
 * The scene being created or edited across the steps of the create page: the actions the steps
 * chose, and the save that ends the flow.
 */
@HiltViewModel
class LightSceneCreateVM @Inject constructor(
    private val savedStateHandle: SavedStateHandle,
    private val iconRepository: LightSceneIconRepository,
    private val vasRepository: LightSceneVasRepository
) : ViewModel() {

    /**
     * Buffered channels hold events sent while no page collects; receiveAsFlow hands each event to
     * only one collector, so two collectors of the same flow split the events between them.
     */
    private val toasts = Channel<String>(Channel.BUFFERED)
    private val loading = Channel<Boolean>(Channel.BUFFERED)
    private val errors = Channel<String>(Channel.BUFFERED)
    private val trials = Channel<Unit>(Channel.BUFFERED)
    private val saved = Channel<String?>(Channel.BUFFERED)
    private val savedFinish = Channel<String?>(Channel.BUFFERED)
    private val edited = Channel<Triple<Long, String, Boolean>>(Channel.BUFFERED)
    private val banner = MutableStateFlow(vasBean())

    private var actions: List<ThingLightSceneActionBean> = emptyList()

    /**
     * Falls back to LightSceneUtil's current home when no homeId argument was passed.
     */
    val homeId: Long = savedStateHandle.get<Long>("homeId") ?: LightSceneUtil.getHomeId()
    val sceneType: Int = savedStateHandle.get<Int>("sceneType") ?: 3
    private val sceneId: String? = savedStateHandle.get<String>("sceneId")

    fun isEditMode(): Boolean = !sceneId.isNullOrEmpty()

    /** Rhythm scenes take one step more than the others. */
    fun hasExtraStep(): Boolean = sceneType == 4

    fun toastMessages(): Flow<String> = toasts.receiveAsFlow()

    fun loadingState(): Flow<Boolean> = loading.receiveAsFlow()

    fun netErrors(): Flow<String> = errors.receiveAsFlow()

    fun vasBanner(): StateFlow<LightSceneVasUIBean?> = banner

    fun trialToasts(): Flow<Unit> = trials.receiveAsFlow()

    fun saveSuccesses(): Flow<String?> = saved.receiveAsFlow()

    fun saveSuccessFinish(): Flow<String?> = savedFinish.receiveAsFlow()

    fun sceneEdited(): Flow<Triple<Long, String, Boolean>> = edited.receiveAsFlow()

    fun onTrialClicked() {
        // The banner and the trial event change only when startTrial reports success; the banner
        // is rebuilt from the repository rather than edited in place.
        if (vasRepository.startTrial()) {
            banner.value = vasBean()
            trials.trySend(Unit)
        }
    }

    fun getActions(): List<ThingLightSceneActionBean> = actions

    /** The day rhythm the scene's lights follow (rhythm scenes only). */
    var rhythm: String? = null

    fun setActions(actions: List<ThingLightSceneActionBean>) {
        // rhythm must be set before this call, because its value is written into each action's
        // executorProperty under DP_RHYTHM. This replaces any earlier entry for that key and
        // changes the passed beans themselves.
        rhythm?.let { value -> actions.forEach { it.executorProperty = it.executorProperty.orEmpty() + (DP_RHYTHM to value) } }
        this.actions = actions
    }

    /** Asks the page to confirm saving the scene [name] in room [roomId]. */
    fun requestSave(roomId: Long, name: String) {
        edited.trySend(Triple(roomId, name, isEditMode()))
    }

    fun saveScene(roomId: Long, name: String) {
        viewModelScope.launch {
            loading.send(true)
            val manager = LightSceneDataManager.getInstance()
            // An edit whose id findScene cannot resolve also falls through to a new scene. A new
            // scene uses one random UUID as both code and id, and takes the repository's first
            // icon, or null when there is none.
            val scene = sceneId?.let { manager.findScene(homeId, it) } ?: LightSceneDetailBean().apply {
                code = UUID.randomUUID().toString()
                id = code
                sceneType = this@LightSceneCreateVM.sceneType
                icon = iconRepository.getIcons().firstOrNull()
            }
            scene.name = name
            scene.actions = actions
            // An empty action list fails without calling saveScene at all.
            val ok = actions.isNotEmpty() && manager.saveScene(homeId, roomId, scene)
            L.i(TAG, "save ${scene.code} room $roomId: $ok")
            loading.send(false)
            when {
                !ok -> errors.send("save failed: room $roomId, ${actions.size} actions")
                // Both success channels carry the room id as text; the finishWithResult argument
                // decides which one the page hears.
                savedStateHandle.get<Boolean>("finishWithResult") == true -> savedFinish.send(roomId.toString())
                else -> saved.send(roomId.toString())
            }
        }
    }

    fun showToast(message: String) {
        toasts.trySend(message)
    }

    private fun vasBean(): LightSceneVasUIBean {
        val info = vasRepository.getVasInfo()
        return LightSceneVasUIBean().apply {
            // With no vas info, both flags are false, since a null mode does not equal 0.
            isExperience = info?.value?.mode == 0
            isExpired = info?.value?.isExpired == true
        }
    }

    companion object {
        private const val TAG = "LightSceneCreateVM"
        const val DP_RHYTHM = "rhythm_mode"
    }
}
