package com.calverex.smart.scene.home.tab

import kotlinx.coroutines.flow.FlowCollector

/**
 * Applies MQTT scene changes to the view model: enable state changes update a single scene,
 * additions, deletions and updates reload the scene list.
 */
internal class SceneChangeCollector(private val viewModel: SceneHomeViewModel) : FlowCollector<SceneChange> {
    override suspend fun emit(change: SceneChange) {
        // Enable and disable change one scene's state in place. Add, delete and update need a full
        // list reload. Other change types are ignored.
        when (change.type) {
            SceneChangeType.SCENE_DISABLE -> viewModel.updateSceneEnableState(change.sceneId, false)
            SceneChangeType.SCENE_ENABLE -> viewModel.updateSceneEnableState(change.sceneId, true)
            SceneChangeType.SCENE_ADD,
            SceneChangeType.SCENE_DELETE,
            SceneChangeType.SCENE_UPDATE -> viewModel.refreshSceneList()
            else -> {}
        }
    }
}
