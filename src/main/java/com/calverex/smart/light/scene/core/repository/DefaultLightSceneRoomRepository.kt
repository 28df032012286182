/*
 * Lists a home's rooms as light areas: it reads the home bean from the home SDK data instance,
 * orders the rooms by displayOrder and fills each area with the room's id, name, groups and
 * devices.
 */
package com.calverex.smart.light.scene.core.repository

import com.calverex.light.android.scene.bean.ThingLightAreaBean
import com.calverex.smart.home.sdk.ThingHomeSdk
import com.calverex.smart.light.scene.api.repository.LightSceneRoomRepository
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher

class DefaultLightSceneRoomRepository @Inject constructor(
    private val dispatcher: CoroutineDispatcher
) : LightSceneRoomRepository {

    override fun getAreas(homeId: Long): List<ThingLightAreaBean> {
        val data = ThingHomeSdk.getDataInstance()
        // A missing home bean or room list gives an empty result; sortedBy is stable, so rooms
        // with equal displayOrder keep their original order.
        return data.getHomeBean(homeId)?.rooms.orEmpty().sortedBy { it.displayOrder }.map { room ->
            ThingLightAreaBean().apply {
                roomId = room.roomId
                name = room.name
                groupList = data.getRoomGroupList(room.roomId).orEmpty()
                deviceList = data.getRoomDeviceList(room.roomId).orEmpty()
            }
        }
    }
}
