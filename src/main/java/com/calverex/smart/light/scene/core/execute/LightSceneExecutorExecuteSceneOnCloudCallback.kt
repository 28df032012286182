/*
 * Tracks the outcome of a cloud scene execution and then runs the supplementary actions on either
 * path. Each path records a track event for sceneId before calling executeSupplement with the same
 * actions. An error passes 0 as the last track argument and true to executeSupplement, while a
 * success passes null and false.
 */
package com.calverex.smart.light.scene.core.execute

import com.calverex.light.android.scene.bean.ThingLightSceneActionBean
import com.calverex.smart.light.scene.api.utils.LightSceneExecuteTrackUtil
import com.calverex.smart.sdk.api.IResultCallback

/**
 * callback of [LightSceneExecutor.executeSceneOnCloudWidthSupplement]
 */
internal class LightSceneExecutorExecuteSceneOnCloudCallback(
    val sceneId: Int?,
    val actions: List<ThingLightSceneActionBean>
) : IResultCallback {
    override fun onError(code: String?, error: String?) {
        LightSceneExecuteTrackUtil.trackExecute(
            "thing_tRCN76hUIUImo9jfS1ZnLr0OhkmzqbKE", sceneId, 1, 0
        )
        LightSceneExecutor.executeSupplement(actions, true)
    }

    override fun onSuccess() {
        LightSceneExecuteTrackUtil.trackExecute(
            "thing_reI2KyjMECp8A2oYz2L7o9lCPAFjGmpO", sceneId, 1, null
        )
        LightSceneExecutor.executeSupplement(actions, false)
    }
}
