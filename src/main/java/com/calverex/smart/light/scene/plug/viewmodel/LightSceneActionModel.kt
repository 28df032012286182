/*
 * Holds the list of scene actions being edited and keeps it in step with the shared edit scene.
 * The list lives in sceneActions as a StateFlow. Each change copies the list and assigns the copy,
 * so collectors see a new value. replaceActions and refreshEditActions convert between bean form
 * and SceneAction through LightActionDataTransfer. loadEditSceneListenr first pushes the current
 * list into the edit scene through the use cases. It then watches that scene and, once a change
 * arrives, appends the new actions or replaces one of them. The edit scene is cleared when the
 * model is created.
 */
package com.calverex.smart.light.scene.plug.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.alibaba.fastjson.JSON
import com.calverex.light.android.scene.bean.ThingLightSceneActionBean
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.light.scene.plug.utils.LightActionDataTransfer
import com.calverex.smart.scene.core.domain.edit.ClearEditSceneUseCase
import com.calverex.smart.scene.core.domain.edit.LoadEditSceneUseCase
import com.calverex.smart.scene.core.domain.edit.UpdateEditActionListUseCase
import com.calverex.smart.scene.model.action.SceneAction
import com.calverex.smart.scene.model.result.getData
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

@HiltViewModel
class LightSceneActionModel @Inject constructor(
    private val loadEditSceneUseCase: LoadEditSceneUseCase,
    private val clearEditSceneUseCase: ClearEditSceneUseCase,
    private val updateEditActionListUseCase: UpdateEditActionListUseCase
) : ViewModel() {

    /**
     * Only refreshEditActions writes this flow, with a bean copy of sceneActions.
     */
    private val _editActions = MutableStateFlow<List<ThingLightSceneActionBean>>(emptyList())
    val editActions: StateFlow<List<ThingLightSceneActionBean>> = _editActions.asStateFlow()
    private val _sceneActions = MutableStateFlow<List<SceneAction>>(emptyList())
    val sceneActions: StateFlow<List<SceneAction>> = _sceneActions.asStateFlow()

    private var loadJob: Job? = null
    /**
     * Scratch buffer: both replaceActions and refreshEditActions clear it and then refill it.
     */
    private val actionBeans: MutableList<ThingLightSceneActionBean> = mutableListOf()

    init {
        viewModelScope.launch {
            clearEditSceneUseCase.execute(Unit)
        }
    }

    /**
     * Used as a comparison key: two emissions count as the same when every action serializes to
     * the same string in the same order.
     */
    private fun SceneAction.toJson(): String = JSON.toJSONString(this)

    /**
     * Assigning a new list matters because StateFlow drops a value equal to the current one.
     */
    fun addSceneAction(sceneAction: SceneAction) {
        val tempList = _sceneActions.value.toMutableList()
        tempList.add(sceneAction)
        _sceneActions.value = tempList
    }

    /**
     * Calling this with no running job does nothing.
     */
    fun cancelLoad() {
        loadJob?.cancel()
        loadJob = null
    }

    fun loadEditSceneListenr(
        add: Boolean,
        index: Int? = null
    ) {
        // Only one listener runs at a time, so a new call stops the previous one.
        cancelLoad()
        loadJob = viewModelScope.launch {
            // Runs before observing, so the edit scene starts from this model's current list.
            syncEditSceneActions("loadEditSceneListenr add=$add index=$index")
            var baselineKeys: List<String>? = null
            var baselineSize = 0
            loadEditSceneUseCase.observe(Unit).collect {
                // Null data and empty action lists are ignored, so a cleared scene never becomes
                // the baseline.
                val actions = it.getData()?.actions ?: emptyList()
                if (actions.isNotEmpty()) {
                    val currentKeys = actions.map { action -> action.toJson() }
                    // The first non-empty emission is the baseline; later changes are applied against it
                    if (baselineKeys == null) {
                        baselineKeys = currentKeys
                        baselineSize = actions.size
                        L.i(
                            TAG,
                            "loadEditSceneListenr baseline add=$add current=${_sceneActions.value.size} loaded=${actions.size} index=$index"
                        )
                        return@collect
                    }
                    if (baselineKeys == currentKeys) {
                        return@collect
                    }
                    if (add) {
                        // Assumes new actions come after the baseline ones. Example: baseline size
                        // 2, new emission of 3 gives drop(2) = one appended action. If the list
                        // shrank, nothing is appended but listening still stops.
                        val appendedActions = actions.drop(baselineSize)
                        L.i(
                            TAG,
                            "loadEditSceneListenr apply add=true current=${_sceneActions.value.size} loaded=${actions.size} appended=${appendedActions.size}"
                        )
                        appendedActions.forEach { action ->
                            addSceneAction(action)
                        }
                        // Cancels its own job, so only the first change is applied.
                        cancelLoad()
                    } else {
                        L.i(
                            TAG,
                            "loadEditSceneListenr apply add=false current=${_sceneActions.value.size} loaded=${actions.size} index=$index"
                        )
                        // A null or out-of-range index leaves the listener running for later
                        // emissions.
                        if (index != null && index in actions.indices) {
                            // The action comes from the loaded list, but it is written into this
                            // model's list at the same position.
                            updateSceneAction(actions[index], index)
                            cancelLoad()
                        }
                    }
                }
            }
        }
    }

    private suspend fun syncEditSceneActions(reason: String) {
        // Takes a snapshot copy, so later edits to sceneActions do not change what is sent.
        val actions = _sceneActions.value.toList()
        L.i(TAG, "syncEditSceneActions reason=$reason size=${actions.size}")
        updateEditActionListUseCase.execute(actions)
    }

    private fun syncEditSceneActionsAsync(reason: String) {
        viewModelScope.launch {
            syncEditSceneActions(reason)
        }
    }

    /**
     * A null action does nothing. An out-of-range index reassigns an equal list, which StateFlow
     * does not emit.
     */
    fun updateSceneAction(sceneAction: SceneAction?, index: Int?) {
        sceneAction?.let {
            val tempList = _sceneActions.value.toMutableList()
            if (index != null && index in tempList.indices) {
                tempList[index] = it
            }
            _sceneActions.value = tempList
        }
    }

    fun removeSceneAction(position: Int) {
        val tempList = _sceneActions.value.toMutableList()
        // Unlike updateSceneAction, a bad position is not checked here and removeAt throws
        // IndexOutOfBoundsException.
        tempList.removeAt(position)
        _sceneActions.value = tempList
    }

    fun replaceActions(actions: List<ThingLightSceneActionBean>) {
        actionBeans.clear()
        actionBeans.addAll(actions)

        // Beans go to data actions and then to SceneAction. The edit scene is then updated without
        // waiting.
        val dataActions = LightActionDataTransfer.beansToDataActions(actionBeans)
        _sceneActions.value = LightActionDataTransfer.dataActionsToSceneActions(dataActions)
        syncEditSceneActionsAsync("saveActions")
    }

    override fun onCleared() {
        super.onCleared()
        cancelLoad()
    }

    fun refreshEditActions() {
        // Replaces the contents of actionBeans. editActions gets a copy, so later
        // changes to actionBeans do not reach it.
        actionBeans.clear()
        actionBeans.addAll(LightActionDataTransfer.sceneActionsToBeans(_sceneActions.value))
        _editActions.value = actionBeans.toMutableList()
    }

    /**
     * Unlike replaceActions, this does not push the list to the edit scene.
     */
    fun setSceneActions(actionList: List<SceneAction>) {
        _sceneActions.value = actionList
    }

    companion object {
        private const val TAG = "LightSceneActionModel"
    }
}
