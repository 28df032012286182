/*
 * Adapts the scene service's change callbacks into SceneChange events on a producer channel. Each
 * callback pairs its scene id with the matching SceneChangeType and offers it with trySend, which
 * never suspends; if the channel is closed or cannot take the value, the cause is logged and the
 * event is lost.
 */
package com.calverex.smart.scene.home.tab

import com.calverex.smart.android.common.utils.L
import com.calverex.smart.scene.api.service.SceneChangeCallback
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.onFailure

/**
 * The scope is the producer built in collectSceneChangeMqtt, which registers this callback with
 * the scene service.
 */
class SceneHomeViewModelSceneChangeCallback(private val scope: ProducerScope<SceneChange>) :
    SceneChangeCallback {
    /**
     * Enable and disable events are applied one by one downstream, not debounced.
     */
    override fun onEnableScene(sceneId: String) {
        scope.trySend(SceneChange(sceneId, SceneChangeType.SCENE_ENABLE)).onFailure {
            L.e(
                "SceneHomeViewModel",
                "onEnableScene{sceneId: $sceneId} Downstream has been cancelled or failed, t: ${it?.message}",
                it
            )
        }
    }

    override fun onDisableScene(sceneId: String) {
        scope.trySend(SceneChange(sceneId, SceneChangeType.SCENE_DISABLE)).onFailure {
            L.e(
                "SceneHomeViewModel",
                "onDisableScene{sceneId: $sceneId} Downstream has been cancelled or failed, t: ${it?.message}",
                it
            )
        }
    }

    /**
     * Add, update and delete events all end in a list reload downstream, where bursts within 500
     * ms collapse to one.
     */
    override fun onAddScene(sceneId: String) {
        scope.trySend(SceneChange(sceneId, SceneChangeType.SCENE_ADD)).onFailure {
            L.e(
                "SceneHomeViewModel",
                "onAddScene{sceneId: $sceneId} Downstream has been cancelled or failed, t: ${it?.message}",
                it
            )
        }
    }

    override fun onUpdateScene(sceneId: String) {
        scope.trySend(SceneChange(sceneId, SceneChangeType.SCENE_UPDATE)).onFailure {
            L.e(
                "SceneHomeViewModel",
                "onUpdateScene{sceneId: $sceneId} Downstream has been cancelled or failed, t: ${it?.message}",
                it
            )
        }
    }

    override fun onDeleteScene(sceneId: String) {
        scope.trySend(SceneChange(sceneId, SceneChangeType.SCENE_DELETE)).onFailure {
            L.e(
                "SceneHomeViewModel",
                "onDeleteScene{sceneId: $sceneId} Downstream has been cancelled or failed, t: ${it?.message}",
                it
            )
        }
    }

}
