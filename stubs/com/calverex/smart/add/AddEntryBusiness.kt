// Stands in for the cloud request that lists what can be added to the home page: answers from the home and scene stores the app fills.
package com.calverex.smart.add

import com.calverex.smart.common.ktx.serviceOf
import com.calverex.smart.commonbiz.api.family.AbsFamilyService
import com.calverex.smart.home.adv.SimpleCallback
import com.calverex.smart.home.adv.api.bean.add.AddEntryBean
import com.calverex.smart.home.sdk.ThingHomeDataManager
import com.calverex.smart.home.sdk.bean.HomeBean
import com.calverex.smart.scene.api.IResultCallback
import com.calverex.smart.scene.api.ThingNewScenePlugin
import com.calverex.smart.scene.model.NormalScene

class AddEntryBusiness {

    /**
     * Tab 1 lists rooms (card type 6), tab 2 devices (7) and groups (8), tab 3 scenes (4).
     */
    fun requestAddEntries(
        tab: Int, noRoom: Boolean, deviceIds: List<String>, roomIds: List<String>,
        groupIds: List<String>, fromShare: Boolean, callback: SimpleCallback<ArrayList<AddEntryBean>?>
    ) {
        val homeId = serviceOf(AbsFamilyService::class)?.getCurrentHomeId() ?: 0L
        val home = ThingHomeDataManager.getInstance().getHomeBean(homeId)
        if (home == null) {
            callback.onFailure("HOME_NOT_FOUND", "no home $homeId")
            return
        }
        when (tab) {
            1 -> callback.onSuccess(ArrayList(home.rooms
                .filter { roomIds.isEmpty() || it.roomId.toString() in roomIds }
                .map { entry(6, it.roomId.toString(), it.name, it.iconUrl, null) }))
            2 -> callback.onSuccess(devices(home, noRoom, deviceIds, roomIds, groupIds, fromShare))
            3 -> ThingNewScenePlugin().getSceneList(homeId, object : IResultCallback<List<NormalScene>> {
                override fun onSuccess(result: List<NormalScene>?) {
                    callback.onSuccess(ArrayList(result.orEmpty().map {
                        entry(4, it.id, it.name, it.coverIcon, null).apply {
                            backgroundColor = it.displayColor?.let { c -> if (c.startsWith("#")) c else "#$c" }
                        }
                    }))
                }

                override fun onError(errorCode: String?, errorMessage: String?) {
                    callback.onFailure(errorCode, errorMessage)
                }
            })
            else -> callback.onFailure("INVALID_TAB", "unknown tab $tab")
        }
    }

    private fun devices(
        home: HomeBean, noRoom: Boolean, deviceIds: List<String>, roomIds: List<String>,
        groupIds: List<String>, fromShare: Boolean
    ): ArrayList<AddEntryBean> {
        val result = ArrayList<AddEntryBean>()
        fun inRooms(roomId: Long?) = if (roomId == null) noRoom || roomIds.isEmpty() else roomIds.isEmpty() || roomId.toString() in roomIds
        home.deviceList.forEach { dev ->
            val room = ThingHomeDataManager.getInstance().getRoomBeanByHomeInDevice(home.homeId, dev.devId)
            if ((deviceIds.isEmpty() || dev.devId in deviceIds) && inRooms(room?.roomId) && (!fromShare || dev.isShare == true)) {
                result.add(entry(7, dev.devId, dev.name, dev.iconUrl, room?.name))
            }
        }
        if (fromShare) return result
        home.groupList.forEach { group ->
            val room = home.rooms.firstOrNull { r -> r.groupList.any { it.id == group.id } }
            if ((groupIds.isEmpty() || group.id.toString() in groupIds) && inRooms(room?.roomId)) {
                result.add(entry(8, group.id.toString(), group.name, group.iconUrl, room?.name).apply { isGroup = true })
            }
        }
        return result
    }

    private fun entry(type: Int, id: String?, name: String?, icon: String?, room: String?) = AddEntryBean().apply {
        this.type = type
        contentId = id
        this.name = name
        this.icon = icon
        roomName = room
    }
}
