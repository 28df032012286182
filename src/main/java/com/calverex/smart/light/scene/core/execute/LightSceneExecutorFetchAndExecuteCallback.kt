/*
 * Handles a cloud lookup of a scene detail and falls back to the local copy. A cloud success
 * passes the detail, possibly null, straight to LightSceneExecutor.executeDetail with sceneId. A
 * cloud failure is logged, and getLocalDetail is then asked for sceneKey, so localFetchCallback
 * decides whether the local detail is executed or only tracked.
 */
package com.calverex.smart.light.scene.core.execute

import com.calverex.smart.android.common.utils.L
import com.calverex.smart.light.scene.api.bean.LightSceneDetailBean
import com.calverex.smart.light.scene.core.data.LightSceneDataManager

/**
 * callback of [LightSceneExecutor.fetchAndExecute]
 */
internal class LightSceneExecutorFetchAndExecuteCallback(
    val sceneId: Int,
    val sceneKey: String,
    val localFetchCallback: LightSceneExecutorLocalFetchCallback
) : LightSceneDataManager.SceneDataListener<LightSceneDetailBean> {
    override fun onSuccess(detail: LightSceneDetailBean?) {
        LightSceneExecutor.executeDetail(detail, sceneId)
    }

    override fun onFailure(errCode: String?, errMsg: String?) {
        L.e(
            TAG,
            "getLightSceneDetailCloud onFailure: $errCode, $errMsg reGetLocal "
        )
        LightSceneDataManager.getInstance().getLocalDetail(sceneKey, localFetchCallback)
    }

    private companion object{
        const val TAG = "[publish]---->"
    }

}
