package com.calverex.smart.light.scene.api.repository

import com.calverex.light.android.scene.bean.ThingLightEntityBean

/**
 * Where the devices and groups a light scene can act on are read and stored.
 */
interface LightSceneRepository {
    /** The room's groups (bizType 1) and lights (bizType 0) a scene of [sceneType] can act on. */
    fun getEntities(roomId: Long, sceneType: Int): List<ThingLightEntityBean>
}
