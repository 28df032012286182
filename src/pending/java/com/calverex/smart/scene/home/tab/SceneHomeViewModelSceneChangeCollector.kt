/*
 * Routes each scene change to the view model: enable and disable patch one scene's state, while
 * add, delete and update reload the whole list.
 */
package com.calverex.smart.scene.home.tab

import kotlinx.coroutines.flow.FlowCollector

/**
 * Collector for scene changes
 *
 */
internal class SceneHomeViewModelSceneChangeCollector(private val viewModel: SceneHomeViewModel) :
    FlowCollector<SceneChange> {

    override suspend fun emit(value: SceneChange) {
        when (value.type) {
            SceneChangeType.SCENE_DISABLE -> viewModel.updateSceneEnableState(value.sceneId, false)
            SceneChangeType.SCENE_ENABLE -> viewModel.updateSceneEnableState(value.sceneId, true)
            // These three share one reload because the list is fetched again rather than edited.
            SceneChangeType.SCENE_ADD -> viewModel.refreshSceneList()
            SceneChangeType.SCENE_DELETE -> viewModel.refreshSceneList()
            SceneChangeType.SCENE_UPDATE -> viewModel.refreshSceneList()
        }
    }
}
