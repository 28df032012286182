package com.calverex.smart.light.scene.api.utils

import com.calverex.smart.android.common.utils.L

/**
 * Records the light scene runs: the event, the scene, where it ran (0 local, 1 cloud) and its result.
 */
object LightSceneExecuteTrackUtil {
    private const val TAG = "LightSceneTrack"

    @JvmStatic
    fun trackExecute(eventId: String, sceneId: Int?, source: Int, result: Int?) {
        L.i(TAG, "$eventId sceneId=$sceneId source=$source result=$result")
    }

    @JvmStatic
    fun trackExecute(eventId: String, action: Int) {
        L.i(TAG, "$eventId action=$action")
    }

    @JvmStatic
    fun trackSceneExecute(eventId: String, sceneType: Int) {
        L.i(TAG, "$eventId sceneType=$sceneType")
    }
}
