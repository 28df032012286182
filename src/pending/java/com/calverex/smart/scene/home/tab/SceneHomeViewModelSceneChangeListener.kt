package com.calverex.smart.scene.home.tab

import kotlinx.coroutines.flow.debounce

/**
 * Listener for scene changes
 *
 */
internal suspend fun collectSceneChanges(viewModel: SceneHomeViewModel) {
    // Only the last change of a burst within 500 ms reaches the collector. Earlier ones are
    // dropped.
    viewModel.sceneChangeFlow.debounce(500)
        .collect(SceneHomeViewModelSceneChangeCollector(viewModel))
}
