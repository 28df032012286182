/*
 * Builds one room's light entity list from the home SDK data instance, with the room's groups
 * first and then its devices, each wrapped in a ThingLightEntityBean.
 */
package com.calverex.smart.light.scene.core.repository

import com.calverex.light.android.scene.bean.ThingLightEntityBean
import com.calverex.smart.home.sdk.ThingHomeSdk
import com.calverex.smart.light.scene.api.repository.LightSceneRepository
import javax.inject.Inject

class DefaultLightSceneRepository @Inject constructor() : LightSceneRepository {

    override fun getEntities(roomId: Long, sceneType: Int): List<ThingLightEntityBean> {
        val data = ThingHomeSdk.getDataInstance()
        // Groups get type 1 and their numeric id as a string, and devices get type 0 and their
        // devId; a null list from the SDK adds no entries.
        val groups = data.getRoomGroupList(roomId).orEmpty().map { entity(it.id.toString(), 1) }
        val devices = data.getRoomDeviceList(roomId).orEmpty().map { entity(it.devId, 0) }
        return groups + devices
    }

    private fun entity(id: String, type: Int) = ThingLightEntityBean().apply {
        bizId = id
        bizType = type
    }
}
