package com.calverex.smart.scene.home.tab

import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.onEach

/**
 * Listener for scene changes
 *
 */
internal suspend fun collectSceneChanges(viewModel: SceneHomeViewModel) {
    val collector = SceneHomeViewModelSceneChangeCollector(viewModel)
    // Each enable or disable patches its own scene, so every one reaches the collector. Of a
    // burst of list reloads within 500 ms only the last reaches it.
    viewModel.sceneChangeFlow
        .onEach { if (it.type == SceneChangeType.SCENE_ENABLE || it.type == SceneChangeType.SCENE_DISABLE) collector.emit(it) }
        .filter { it.type != SceneChangeType.SCENE_ENABLE && it.type != SceneChangeType.SCENE_DISABLE }
        .debounce(500)
        .collect(collector)
}
