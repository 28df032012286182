/*
 * Tracks the outcome of executing a scene in the cloud, then runs the supplementary execution of
 * the same actions with a flag set to whether the cloud call failed.
 */
package com.calverex.smart.light.scene.core.execute

import com.calverex.light.android.scene.bean.ThingLightSceneActionBean
import com.calverex.smart.light.scene.api.utils.LightSceneExecuteTrackUtil
import com.calverex.smart.sdk.api.IResultCallback

class SceneOnCloudExecuteCallback(

    private val trackId: Int?,

    private val actions: List<ThingLightSceneActionBean>

) : IResultCallback {

    override fun onError(code: String?, error: String?) {
        // trackId may be null and is passed to the tracker as it is.
        LightSceneExecuteTrackUtil.trackExecute(
            "thing_tRCN76hUIUImo9jfS1ZnLr0OhkmzqbKE",
            trackId,
            1,
            0
        )

        // The error path passes true, and the success path below passes false.
        LightSceneExecutor.executeSupplement(actions, true)
    }

    override fun onSuccess() {
        LightSceneExecuteTrackUtil.trackExecute(
            "thing_reI2KyjMECp8A2oYz2L7o9lCPAFjGmpO",
            trackId,
            1,
            null
        )
        LightSceneExecutor.executeSupplement(actions, false)
    }

}
