/*
 * Runs the second stage of scene execution, using scene detail read from local storage, after the
 * cloud fetch has failed.
 */
package com.calverex.smart.light.scene.core.execute

import com.calverex.smart.light.scene.api.bean.LightSceneDetailBean
import com.calverex.smart.light.scene.api.utils.LightSceneExecuteTrackUtil
import com.calverex.smart.light.scene.core.data.LightSceneDataManager

class FetchAndExecuteLocalCallback(

    private val trackId: Int

) : LightSceneDataManager.SceneDataListener<LightSceneDetailBean> {

    override fun onSuccess(result: LightSceneDetailBean?) {
        // A null result is passed straight through, exactly as the cloud callback does.
        LightSceneExecutor.executeDetail(result, trackId)
    }

    override fun onFailure(errorCode: String?, errorMessage: String?) {
        // With neither cloud nor local detail, no scene runs and only a tracking event is recorded
        // for this trackId.
        LightSceneExecuteTrackUtil.trackExecute(
            "thing_tRCN76hUIUImo9jfS1ZnLr0OhkmzqbKE",
            trackId,
            0,
            0
        )
    }

}
