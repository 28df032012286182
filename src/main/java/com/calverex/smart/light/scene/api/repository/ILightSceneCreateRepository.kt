package com.calverex.smart.light.scene.api.repository

import com.calverex.smart.light.scene.api.bean.LightSceneDetailBean
import com.calverex.smart.light.scene.api.callback.ILightSceneCallback

interface ILightSceneCreateRepository {
    /**
     * Saves the scene in the room it names (parentRegionId) of the home.
     */
    fun saveScene(homeId: Long, scene: LightSceneDetailBean, callback: ILightSceneCallback<LightSceneDetailBean>?)
}
