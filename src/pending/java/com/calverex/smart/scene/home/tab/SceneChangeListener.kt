package com.calverex.smart.scene.home.tab

import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.onEach

/**
 * Extension function for listening to scene events with debounce.
 */
@OptIn(FlowPreview::class)
internal suspend fun SceneHomeViewModel.listenSceneChanges() {
    val collector = SceneChangeCollector(this@listenSceneChanges)
    // Enable and disable changes reach the collector at once, one per scene. A reload reaches it
    // only after 500 ms without newer reloads, so bursts of reloads collapse to the latest.
    sceneChangeFlow
        .onEach { if (it.type == SceneChangeType.SCENE_ENABLE || it.type == SceneChangeType.SCENE_DISABLE) collector.emit(it) }
        .filter { it.type != SceneChangeType.SCENE_ENABLE && it.type != SceneChangeType.SCENE_DISABLE }
        .debounce(500L)
        .collect(collector)
}
