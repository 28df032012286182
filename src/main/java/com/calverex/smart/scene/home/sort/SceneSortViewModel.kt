/*
 * Keeps one home's scenes of a type in two state flows of the same order: the selectable rows and
 * the plain scenes. Each save, delete and room move is reported on a replaying flow as Loading,
 * then Success or Error. loadScenes records the loaded order for isSortChanged; moveScene and
 * toggleSceneSelection change only memory until saveSort writes an order. Batch delete and room
 * moves use the ids captured by prepareBatchAction, so call it first.
 */
package com.calverex.smart.scene.home.sort

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.calverex.smart.scene.business.util.RelationUtil
import com.calverex.smart.scene.model.NormalScene
import com.calverex.smart.scene.model.constant.SceneType
import com.calverex.smart.scene.model.manage.NormalSceneChooseItem
import com.calverex.smart.scene.model.result.Result
import com.calverex.smart.scene.repository.api.SceneRepository
import com.calverex.smart.scene.repository.repository.DefaultSceneRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

/**
 * The current home's scenes of one type, in the order the user drags them to, and the selection
 * the whole-house batch actions work on.
 */
@HiltViewModel
class SceneSortViewModel @Inject constructor() : ViewModel() {

    private val repository: SceneRepository = DefaultSceneRepository()
    /**
     * Ids in the order last loaded or saved; isSortChanged compares the current order against
     * them.
     */
    private var originalIds: List<String> = emptyList()
    /**
     * Snapshot of the selected ids taken by prepareBatchAction; later selection changes do not
     * reach a batch action until it is called again.
     */
    private var batchIds: List<String> = emptyList()

    private val sceneChooseList = MutableStateFlow<List<NormalSceneChooseItem>>(emptyList())
    private val sortedSceneList = MutableStateFlow<List<NormalScene>>(emptyList())
    private val sortResult = MutableSharedFlow<Result<Boolean>>(replay = 1)
    private val deleteResult = MutableSharedFlow<Result<Boolean>>(replay = 1)
    private val moveRoomResult = MutableSharedFlow<Result<Boolean>>(replay = 1)
    private val batchDeleteResult = MutableSharedFlow<Result<Boolean>>(replay = 1)
    /**
     * Whether a delete is in progress, a count that stays 0 in this class, and the name of the
     * first scene being deleted.
     */
    private val deleteValidating = MutableStateFlow(Triple(false, 0, null as String?))
    private val undeletedZigbeeScenes = MutableSharedFlow<List<NormalScene>>(replay = 1)

    fun sceneChooseListFlow(): Flow<List<NormalSceneChooseItem>> = sceneChooseList

    fun sortedSceneListFlow(): StateFlow<List<NormalScene>> = sortedSceneList

    fun sortResultFlow(): Flow<Result<Boolean>> = sortResult

    fun deleteResultFlow(): Flow<Result<Boolean>> = deleteResult

    fun moveRoomResultFlow(): Flow<Result<Boolean>> = moveRoomResult

    fun batchDeleteResultFlow(): Flow<Result<Boolean>> = batchDeleteResult

    fun deleteValidatingFlow(): Flow<Triple<Boolean, Int, String?>> = deleteValidating

    fun undeletedZigbeeScenesFlow(): Flow<List<NormalScene>> = undeletedZigbeeScenes

    fun selectedCountFlow(): Flow<Int> = sceneChooseList.map { list -> list.count { it.checked } }

    fun selectedSceneIds(): List<String> = sceneChooseList.value.filter { it.checked }.map { it.normalScene.id }

    /**
     * Compares ids in order only; loaded [a, b, c] dragged to [b, a, c] gives true, and dragging
     * back gives false.
     */
    fun isSortChanged(): Boolean = sortedSceneList.value.map { it.id } != originalIds

    fun loadScenes(sceneType: SceneType, selectedSceneId: String?) {
        viewModelScope.launch {
            // A null scene list from the store counts as empty; only the requested type is kept,
            // and the scene matching selectedSceneId, if any, starts checked.
            val scenes = repository.loadSceneAllFromRemote(RelationUtil.getRelationId()).orEmpty()
                .filter { it.sceneType() == sceneType }
            originalIds = scenes.map { it.id }
            sortedSceneList.value = scenes
            sceneChooseList.value = scenes.map { NormalSceneChooseItem(it, it.id == selectedSceneId) }
        }
    }

    fun moveScene(from: Int, to: Int) {
        val items = sceneChooseList.value.toMutableList()
        // Out-of-range indices, such as -1 for a holder with no position, leave both lists
        // unchanged.
        if (from !in items.indices || to !in items.indices) return
        // Removing and then inserting at to shifts the items in between; moving 0 to 2 in [a, b,
        // c] gives [b, c, a].
        items.add(to, items.removeAt(from))
        sceneChooseList.value = items
        sortedSceneList.value = items.map { it.normalScene }
    }

    fun toggleSceneSelection(sceneId: String) {
        sceneChooseList.value = sceneChooseList.value.map {
            if (it.normalScene.id == sceneId) it.copy(checked = !it.checked) else it
        }
    }

    fun saveSort(scenes: List<NormalScene>) {
        viewModelScope.launch {
            sortResult.emit(Result.Loading)
            val ids = scenes.map { it.id }
            // originalIds changes only on success, so after a failed save isSortChanged still
            // reports the pending order.
            if (repository.sortScenes(RelationUtil.getRelationId(), ids)) {
                originalIds = ids
                sortResult.emit(Result.Success(true))
            } else {
                sortResult.emit(Result.Error(IllegalStateException("sort failed")))
            }
        }
    }

    fun deleteScene(sceneId: String) {
        viewModelScope.launch {
            deleteResult.emit(Result.Loading)
            deleteResult.emit(deleted(listOf(sceneId)))
        }
    }

    fun prepareBatchAction() {
        batchIds = selectedSceneIds()
    }

    fun deleteSelectedScenes() {
        viewModelScope.launch {
            batchDeleteResult.emit(Result.Loading)
            batchDeleteResult.emit(deleted(batchIds))
        }
    }

    fun moveScenesToRooms(roomIds: List<String>) {
        viewModelScope.launch {
            moveRoomResult.emit(Result.Loading)
            val homeId = RelationUtil.getRelationId()
            // all stops at the first save that returns false, so the scenes after it are not
            // saved; an empty selection counts as moved.
            val moved = sortedSceneList.value.filter { it.id in batchIds }.all {
                it.roomIds = roomIds
                repository.saveScene(homeId, it)
            }
            moveRoomResult.emit(if (moved) Result.Success(true) else Result.Error(IllegalStateException("move failed")))
        }
    }

    /**
     * Deletes the scenes from the store; those the store still holds afterwards are reported as
     * scenes that were not deleted.
     */
    private suspend fun deleted(sceneIds: List<String>): Result<Boolean> {
        val homeId = RelationUtil.getRelationId()
        // Name of the first scene in list order that is being deleted, or null if none of them is
        // in the current list.
        val name = sortedSceneList.value.firstOrNull { it.id in sceneIds }?.name
        deleteValidating.value = Triple(true, 0, name)
        val done = repository.deleteScenes(homeId, sceneIds)
        deleteValidating.value = Triple(false, 0, name)
        // Reloads the home and emits the requested scenes still present, whether or not
        // deleteScenes reported success.
        val left = repository.loadSceneAllFromRemote(homeId).orEmpty().filter { it.id in sceneIds }
        if (left.isNotEmpty()) undeletedZigbeeScenes.emit(left)
        return if (done) Result.Success(true) else Result.Error(IllegalStateException("delete failed"))
    }
}
