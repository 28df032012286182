/*
 * Keeps two copies of a scene: storedScene, the last version read from the cloud, and
 * normalSceneFlow, the working copy that every edit replaces. Edits do nothing until loadScene has
 * set a working copy. Each edit copies the working scene through JSON, changes the copy and
 * publishes it, so derived flows such as buttonEnabledFlow and the condition collectors started by
 * onLoadFinished recompute. save checks gateway actions before saving. One-shot results leave
 * through the shared flows.
 */
package com.calverex.smart.scene.construct.detail

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.alibaba.fastjson.JSON
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.scene.business.util.RelationUtil
import com.calverex.smart.scene.core.domain.device.ValidateSceneLocalParam
import com.calverex.smart.scene.core.domain.device.ValidateSceneUseCase
import com.calverex.smart.scene.core.domain.edit.EffectScopeParams
import com.calverex.smart.scene.core.domain.edit.SaveSceneUseCase
import com.calverex.smart.scene.core.domain.home.LoadSimpleSceneUseCase
import com.calverex.smart.scene.core.domain.home.SwitchAutomationUseCase
import com.calverex.smart.scene.model.NormalScene
import com.calverex.smart.scene.execute.DeviceUtil
import com.calverex.smart.scene.model.StatusConditions
import com.calverex.smart.scene.model.action.SceneAction
import com.calverex.smart.scene.model.condition.SceneCondition
import com.calverex.smart.scene.model.constant.createSceneType.ValidateSceneActionEnum
import com.calverex.smart.scene.model.edit.PreCondition
import com.calverex.smart.scene.model.result.Result
import com.calverex.smart.scene.model.result.data
import com.calverex.smart.scene.model.rn.RNCallbackActionEnum
import com.calverex.smart.scene.repository.api.SceneRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

/**
 * The scene being created or edited on the detail page: an editable copy of the stored scene (or a
 * new one), saved to the cloud or deleted from it.
 */
@HiltViewModel
class NormalSceneDetailViewModel @Inject constructor(
    private val repository: SceneRepository,
    private val loadSimpleSceneUseCase: LoadSimpleSceneUseCase,
    internal val saveSceneUseCase: SaveSceneUseCase,
    internal val switchAutomationUseCase: SwitchAutomationUseCase,
    private val validateSceneUseCase: ValidateSceneUseCase
) : ViewModel() {

    /**
     * Null while a new scene is being created. Delete, refreshScene, the immediate switch-off, and
     * the create-versus-edit choice in validateLocalActions all key on whether this is null.
     */
    private val storedScene = MutableStateFlow<NormalScene?>(null)
    val sceneState: StateFlow<NormalScene?> = storedScene

    /**
     * The working copy. It is always replaced with a new object and never changed in place,
     * because reassigning the same mutated object equals the current value and a StateFlow would
     * not emit it.
     */
    val normalSceneFlow = MutableStateFlow<NormalScene?>(null)
    val currentScene: NormalScene?
        get() = normalSceneFlow.value

    /**
     * replay = 1 lets a collector that subscribes after loading, for example after a configuration
     * change, still receive the last Loading, Success or Error.
     */
    val sceneDetailFlow = MutableSharedFlow<Result<NormalScene>>(replay = 1)
    /**
     * These flows have no replay, so a result emitted while nothing collects is dropped. The
     * single extra slot lets emit return without waiting for a slow collector.
     */
    val saveResultFlow = MutableSharedFlow<Result<NormalScene?>>(extraBufferCapacity = 1)
    val deleteResultFlow = MutableSharedFlow<Result<Boolean>>(extraBufferCapacity = 1)
    /**
     * true with a null message means gateway setup ran but some action was not added; false
     * carries the error message from a failed validation.
     */
    val validationResultFlow = MutableSharedFlow<Pair<Boolean, String?>>(extraBufferCapacity = 1)
    val sceneConditionsFlow = MutableStateFlow<List<SceneCondition>?>(null)
    val preConditionsFlow = MutableStateFlow<List<PreCondition?>?>(null)
    val effectScopeParamsFlow = MutableStateFlow(EffectScopeParams())
    val statusConditionsSource: Flow<List<SceneCondition>?> = sceneConditionsFlow
    val nameEditableFlow = MutableStateFlow(false)
    val nameEditingFlow = MutableStateFlow<Boolean?>(null)
    val switchEnabled = MutableStateFlow(true)
    /**
     * This is null when there is no working scene yet, so the UI can tell that apart from a
     * disabled scene.
     */
    val infoSwitchFlow: Flow<Boolean?> = normalSceneFlow.map { it?.isEnabled }
    /**
     * Save needs a non-blank name and at least one action; conditions are not required. For
     * example, name "  " with two actions gives false.
     */
    val buttonEnabledFlow: Flow<Boolean> = normalSceneFlow.map { scene ->
        !scene?.name.isNullOrBlank() && !scene?.actions.isNullOrEmpty()
    }

    /**
     * The service is released in onCleared.
     */
    internal val homeCardService: HomeCardBusiness? = HomeCardBusiness()
    var homeCardId: Long? = null
        private set
    val homeCardEnabled = MutableStateFlow<Boolean?>(null)

    /**
     * This guards onLoadFinished, so its collectors are started once even if the page reports
     * loading finished more than once.
     */
    private var loaded = false

    fun loadScene(sceneId: String?, newName: String? = null, roomId: Long = 0L) {
        viewModelScope.launch {
            sceneDetailFlow.emit(Result.Loading)
            // A null or empty id means a new scene. Only the working copy is set, and storedScene
            // stays null.
            if (sceneId.isNullOrEmpty()) {
                val scene = NormalScene().apply {
                    name = newName.orEmpty()
                    conditions = emptyList()
                    actions = emptyList()
                    // The default roomId of 0 adds no room. For example, roomId 12 gives roomIds
                    // ["12"].
                    if (roomId > 0L) roomIds = listOf(roomId.toString())
                }
                normalSceneFlow.value = scene
                sceneDetailFlow.emit(Result.Success(scene))
                return@launch
            }
            val result = loadSimpleSceneUseCase(Pair(RelationUtil.getRelationId(), sceneId))
            val scene = result.data
            if (scene == null) {
                // The use case's own exception is forwarded when it reported an Error; any other
                // result without data becomes an IllegalStateException that names the id.
                sceneDetailFlow.emit(Result.Error((result as? Result.Error)?.exception ?: IllegalStateException("no scene $sceneId")))
                return@launch
            }
            storedScene.value = scene
            // Edits go to a copy, so storedScene keeps the cloud version for comparison in
            // validateLocalActions.
            normalSceneFlow.value = copyOf(scene)
            sceneDetailFlow.emit(Result.Success(scene))
        }
    }

    /** Reads the stored scene again after its style was changed, keeping the other edits. */
    fun refreshScene() {
        // A new scene has no stored id, so there is nothing to reload. If the reload returns no
        // data, nothing changes.
        val id = storedScene.value?.id ?: return
        viewModelScope.launch {
            loadSimpleSceneUseCase(Pair(RelationUtil.getRelationId(), id)).data?.let { stored ->
                storedScene.value = stored
                // Only color and icon are taken from the reloaded scene; name, conditions and
                // actions still being edited in the working copy are kept.
                edit { it.displayColor = stored.displayColor; it.coverIcon = stored.coverIcon }
            }
        }
    }

    fun onLoadFinished() {
        // Name editing is re-enabled on every call, while the collectors below start only once.
        nameEditableFlow.value = true
        if (loaded) return
        loaded = true
        viewModelScope.launch {
            // These collectors run until viewModelScope is cancelled, re-mapping on every
            // working-copy change. A null scene or matchType falls back to 1.
            normalSceneFlow.map { Result.Success(StatusConditions(it?.conditions, it?.matchType ?: 1)) }
                .collect(SceneConditionsCollector(this@NormalSceneDetailViewModel))
        }
        viewModelScope.launch {
            // Each pre-condition is reduced to a PreCondition holding only its id and entityId.
            normalSceneFlow.map { scene -> Result.Success(scene?.preConditions?.map { PreCondition(it.id, it.entityId) }) }
                .collect(PreConditionsCollector(this@NormalSceneDetailViewModel))
        }
        viewModelScope.launch { loadStatusConditions() }
        // For a new scene this passes null, since nothing has been stored yet.
        checkHomeCard(storedScene.value)
    }

    fun saveHomeCardId(cardId: Long) {
        homeCardId = cardId
    }

    fun setNameEditing(editing: Boolean) {
        nameEditingFlow.value = editing
    }

    /**
     * Surrounding spaces are dropped, for example "  Night  " becomes "Night".
     */
    fun setName(name: String) = edit { it.name = name.trim() }

    fun addCondition(condition: SceneCondition) = edit { it.conditions = it.conditions.orEmpty() + condition }

    /**
     * filterIndexed drops only the entry at index; an index outside the list leaves the conditions
     * unchanged, though a new copy is still published.
     */
    fun removeCondition(index: Int) = edit { it.conditions = it.conditions.orEmpty().filterIndexed { i, _ -> i != index } }

    fun addAction(action: SceneAction) = edit { it.actions = it.actions.orEmpty() + action }

    fun removeAction(index: Int) = edit { it.actions = it.actions.orEmpty().filterIndexed { i, _ -> i != index } }

    /**
     * Turning a stored automation off stops it at once; turning it on is kept with the other
     * changes until the scene is saved.
     */
    fun onSwitchChanged(checked: Boolean) {
        edit { it.isEnabled = checked }
        val id = storedScene.value?.id
        // For a new scene, or when switching on, only the working copy changes and nothing is
        // sent.
        if (!checked && id != null) {
            switchEnabled.value = false
            viewModelScope.launch { switchEnable(id) }
        }
    }

    fun updateExtInfo(color: String?, iconUrl: String?): Job = viewModelScope.launch {
        val stored = storedScene.value
        // A new scene has no stored version, so the style is only kept in the working copy until
        // save.
        if (stored == null) {
            edit { it.displayColor = color; it.coverIcon = iconUrl }
            return@launch
        }
        // A stored scene is saved as its stored version with the new style, so other unsaved edits
        // are not sent. The working copy is not updated here; refreshScene brings the style back
        // in. A failed save is only logged.
        val scene = copyOf(stored).apply { displayColor = color; coverIcon = iconUrl }
        if (!repository.saveScene(RelationUtil.getRelationId(), scene)) {
            L.e("EditScene", "updateExtInfo ${stored.id} failed")
        }
    }

    fun save() {
        // The copy is taken before launching, so edits made while validation runs do not change
        // what is saved.
        val scene = currentScene?.let { copyOf(it) } ?: return
        viewModelScope.launch {
            // Validation runs first and only reports through validationResultFlow; it never stops
            // the save that follows.
            validateLocalActions(scene)
            saveAsSceneToCloud(scene)
        }
    }

    /**
     * Scenes with Zigbee actions are first set up on their gateways; where a gateway does not
     * take them the user is told the scene runs through the cloud there.
     */
    private suspend fun validateLocalActions(scene: NormalScene) {
        val oldActions = storedScene.value?.actions
        // Old actions are included, so removing the last Zigbee action still triggers validation.
        // For example, old [zigbee lamp] and new [wifi plug] is validated.
        if ((scene.actions.orEmpty() + oldActions.orEmpty()).none { DeviceUtil.getDeviceBean(it.entityId)?.isZigBeeSubDev == true }) return
        // Whether storedScene is null decides between create and edit.
        val actionType = if (storedScene.value == null) ValidateSceneActionEnum.ACTION_CREATE_SCENE else ValidateSceneActionEnum.ACTION_EDIT_SCENE
        when (val result = validateSceneUseCase(ValidateSceneLocalParam(actionType, scene.actions, oldActions))) {
            is Result.Success -> if (result.data.addResult.orEmpty().any { !it.success }) validationResultFlow.emit(Pair(true, null))
            is Result.Error -> validationResultFlow.emit(Pair(false, result.exception.message))
            Result.Loading -> Unit
        }
    }

    fun delete() {
        // Only a stored scene can be deleted; for a new scene this returns without emitting.
        val id = storedScene.value?.id ?: return
        viewModelScope.launch {
            val deleted = repository.deleteScenes(RelationUtil.getRelationId(), listOf(id))
            deleteResultFlow.emit(if (deleted) Result.Success(true) else Result.Error(IllegalStateException("delete $id failed")))
        }
    }

    override fun onCleared() {
        // Releases the home card service along with the view model.
        homeCardService?.onDestroy()
    }

    fun notifyRnCallback(sceneId: String?, action: RNCallbackActionEnum) {
        // Only logs the action type and scene id.
        L.i("EditScene", "rn callback ${action.type}: $sceneId")
    }

    private fun edit(change: (NormalScene) -> Unit) {
        // With no working scene the change is dropped; otherwise the copy is changed and published
        // as a new value.
        val scene = currentScene?.let { copyOf(it) } ?: return
        change(scene)
        normalSceneFlow.value = scene
    }

    /**
     * The copy is deep but holds only what survives JSON serialization and parsing back into
     * NormalScene.
     */
    private fun copyOf(scene: NormalScene): NormalScene =
        JSON.parseObject(JSON.toJSONString(scene), NormalScene::class.java)
}
