/*
 * Feeds the repository's scene update flow into the gateway scene collector until cancelled.
 */
package com.calverex.smart.scene.home.tab

/**
 * Listener for updating scene
 *
 */
internal suspend fun collectGwSceneUpdates(viewModel: SceneHomeViewModel) {
    viewModel.sceneRepository.sceneUpdateFlow()
        .collect(SceneHomeViewModelGwSceneUpdateCollector(viewModel))
}
