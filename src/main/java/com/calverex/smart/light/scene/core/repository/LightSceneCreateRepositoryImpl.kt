/*
 * Saves a new scene through LightSceneDataManager, taking the room from the scene's
 * parentRegionId, and reports the outcome to an optional callback.
 */
package com.calverex.smart.light.scene.core.repository

import com.calverex.smart.light.scene.api.bean.LightSceneDetailBean
import com.calverex.smart.light.scene.api.callback.ILightSceneCallback
import com.calverex.smart.light.scene.api.repository.ILightSceneCreateRepository
import com.calverex.smart.light.scene.core.data.LightSceneDataManager

class LightSceneCreateRepositoryImpl : ILightSceneCreateRepository {

    override fun saveScene(homeId: Long, scene: LightSceneDetailBean, callback: ILightSceneCallback<LightSceneDetailBean>?) {
        // parentRegionId must parse as a Long; null or text such as "abc" gives null, and the save
        // is then skipped.
        val roomId = scene.parentRegionId?.toLongOrNull()
        if (roomId != null && LightSceneDataManager.getInstance().saveScene(homeId, roomId, scene)) {
            callback?.onSuccess(scene)
        } else {
            // Reached both when the room id does not parse and when saveScene returns false; with
            // a null callback nothing is reported.
            callback?.onFailure("SAVE_FAILED", "no room ${scene.parentRegionId} in home $homeId")
        }
    }
}
