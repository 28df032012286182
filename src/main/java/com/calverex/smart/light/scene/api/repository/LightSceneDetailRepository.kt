package com.calverex.smart.light.scene.api.repository

import com.calverex.smart.light.scene.api.bean.LightSceneDetailBean

/**
 * Where a light scene's details are read and stored.
 */
interface LightSceneDetailRepository {
    fun getDetail(homeId: Long, sceneId: String): LightSceneDetailBean?

    /** Adds [detail] to room [roomId], or moves and replaces the scene of the same code. */
    fun saveDetail(homeId: Long, roomId: Long, detail: LightSceneDetailBean): Boolean
}
