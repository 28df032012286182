/*
 * Second stage of the scene detail lookup after the cloud path fails. A local detail, even a null
 * one, goes to LightSceneExecutor.executeDetail with sceneId. A local failure only records a track
 * event with 0 as the third and fourth arguments, so no scene runs.
 */
package com.calverex.smart.light.scene.core.execute

import com.calverex.smart.light.scene.api.bean.LightSceneDetailBean
import com.calverex.smart.light.scene.api.utils.LightSceneExecuteTrackUtil
import com.calverex.smart.light.scene.core.data.LightSceneDataManager

/**
 * callback of [LightSceneDataManager.getLocalDetail]
 */
internal class LightSceneExecutorLocalFetchCallback(
    val sceneId: Int
) : LightSceneDataManager.SceneDataListener<LightSceneDetailBean> {
    override fun onSuccess(detail: LightSceneDetailBean?) {
        LightSceneExecutor.executeDetail(
            detail,
            sceneId
        )
    }

    override fun onFailure(errCode: String?, errMsg: String?) {
        LightSceneExecuteTrackUtil.trackExecute(
            "thing_tRCN76hUIUImo9jfS1ZnLr0OhkmzqbKE", sceneId, 0, 0
        )
    }
}
