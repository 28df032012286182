/*
 * Each relation id received triggers a scene refresh: list, tabs, states, then config sync.
 */
package com.calverex.smart.scene.home.tab

import com.calverex.smart.android.common.utils.L
import kotlinx.coroutines.flow.FlowCollector

/**
 * Syncs the scene data for each relation id received
 *
 */
internal class SceneHomeViewModelSyncTickCollector(private val viewModel: SceneHomeViewModel) :
    FlowCollector<Long> {

    /**
     * The relation id is only logged and is not passed to any refresh call.
     */
    override suspend fun emit(value: Long) {
        L.i("SceneHomeViewModel", "syncSceneData on relationId: $value")
        viewModel.refreshSceneList()
        viewModel.refreshSceneTabs()
        viewModel.refreshSceneStates()
        viewModel.syncSceneConfig()
    }
}
