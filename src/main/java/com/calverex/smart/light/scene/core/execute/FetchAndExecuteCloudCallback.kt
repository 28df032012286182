/*
 * Executes a scene from detail fetched from the cloud, and if that fetch fails it asks the data
 * manager for the locally stored detail instead.
 */
package com.calverex.smart.light.scene.core.execute

import com.calverex.smart.android.common.utils.L
import com.calverex.smart.light.scene.api.bean.LightSceneDetailBean
import com.calverex.smart.light.scene.core.data.LightSceneDataManager

class FetchAndExecuteCloudCallback(

    private val trackId: Int,

    private val sceneId: String,

    private val localCallback: FetchAndExecuteLocalCallback

) : LightSceneDataManager.SceneDataListener<LightSceneDetailBean> {

    override fun onSuccess(result: LightSceneDetailBean?) {
        // A null result is handed to executeDetail unchanged, so any null handling happens there.
        LightSceneExecutor.executeDetail(result, trackId)
    }

    override fun onFailure(errorCode: String?, errorMessage: String?) {
        // The local lookup reports back through localCallback, which carries the same trackId, so
        // either source ends in executeDetail.
        L.e(
            "[publish]---->",
            "getLightSceneDetailCloud onFailure: $errorCode, $errorMessage reGetLocal "
        )
        // Retry with the locally stored scene detail
        LightSceneDataManager.getInstance().getLocalDetail(sceneId, localCallback)
    }

}
