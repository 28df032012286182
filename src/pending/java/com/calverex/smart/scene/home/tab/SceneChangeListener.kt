package com.calverex.smart.scene.home.tab

import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.flow.debounce

/**
 * Extension function for listening to scene events with debounce.
 */
@OptIn(FlowPreview::class)
internal suspend fun SceneHomeViewModel.listenSceneChanges() {
    // A change reaches the collector only after 500 ms without newer changes, so bursts collapse
    // to the latest.
    sceneChangeFlow.debounce(500L).collect(SceneChangeCollector(this@listenSceneChanges))
}
