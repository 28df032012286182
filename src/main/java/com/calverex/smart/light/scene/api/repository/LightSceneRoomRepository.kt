package com.calverex.smart.light.scene.api.repository

import com.calverex.light.android.scene.bean.ThingLightAreaBean

/**
 * Where the rooms and areas light scenes belong to are read and stored.
 */
interface LightSceneRoomRepository {
    /** Each room of the home with its groups and lights. */
    fun getAreas(homeId: Long): List<ThingLightAreaBean>
}
