/*
 * Answers scene detail reads and writes by passing each call, with its arguments unchanged, to
 * LightSceneDataManager.getInstance(), so callers get exactly what findScene and saveScene return.
 */
package com.calverex.smart.light.scene.core.repository

import com.calverex.smart.light.scene.api.bean.LightSceneDetailBean
import com.calverex.smart.light.scene.api.repository.LightSceneDetailRepository
import com.calverex.smart.light.scene.core.data.LightSceneDataManager
import javax.inject.Inject

class DefaultLightSceneDetailRepository @Inject constructor() : LightSceneDetailRepository {

    override fun getDetail(homeId: Long, sceneId: String): LightSceneDetailBean? =
        LightSceneDataManager.getInstance().findScene(homeId, sceneId)

    /**
     * The Boolean is saveScene's own result; this class adds no check or retry around it.
     */
    override fun saveDetail(homeId: Long, roomId: Long, detail: LightSceneDetailBean): Boolean =
        LightSceneDataManager.getInstance().saveScene(homeId, roomId, detail)
}
