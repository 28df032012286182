package com.calverex.smart.homepage.light.room.dpc.plugin

import com.calverex.smart.device.list.api.bean.IRoomUIBean
import com.calverex.smart.device.list.api.bean.ui.HomeItemUIBean
import com.calverex.smart.device.list.api.ui.IRoomFilter
import com.calverex.smart.device.list.api.util.ConfigUtil
import com.calverex.smart.dpcore.datasource.AbstractShareDataSource
import com.calverex.smart.home.sdk.ThingHomeSdk
import com.calverex.smart.home.sdk.bean.RoomInfoBean
import com.calverex.smart.home.sdk.callback.IThingResultCallback
import com.calverex.smart.homepage.light.room.bean.RoomDeviceBean
import com.calverex.smart.homepage.light.room.dpc.manager.RoomDataBean

/**
 * 房间数据源：当前房间的设备和群组，来自家庭数据
 */
class LightRoomDataSource : AbstractShareDataSource<RoomDataBean, String>() {

    /**
     * The groups of the room, then its devices, as device list items. A room the home does not
     * hold gives an empty list.
     */
    fun loadRoomDevices(homeId: Long, roomId: Long, callback: (List<RoomDeviceBean>) -> Unit) {
        val data = ThingHomeSdk.getDataInstance()
        val home = data.getHomeBean(homeId)
        if (home == null || home.rooms.none { it.roomId == roomId }) {
            callback(emptyList())
            return
        }
        val room = home.rooms.first { it.roomId == roomId }
        val items = ArrayList<RoomDeviceBean>()
        data.getRoomGroupList(roomId).forEach { group ->
            items.add(RoomDeviceBean(HomeItemUIBean().apply {
                id = "group-${group.id}"
                title = group.name
                iconUrl = group.iconUrl
                roomName = room.name
                isGroup = true
            }, roomId))
        }
        data.getRoomDeviceList(roomId).forEach { device ->
            items.add(RoomDeviceBean(HomeItemUIBean().apply {
                id = "dev-${device.devId}"
                title = device.name
                iconUrl = device.iconUrl
                roomName = room.name
                isOnline = device.isOnline == true
            }, roomId))
        }
        callback(items)
    }

    companion object {
        private val roomScenes = LinkedHashMap<Long, List<RoomInfoBean.SceneInRoom>>()

        /** Sets the scenes shown in a room, in order. */
        @JvmStatic
        fun putRoomScenes(roomId: Long, scenes: List<RoomInfoBean.SceneInRoom>) {
            synchronized(roomScenes) { roomScenes[roomId] = ArrayList(scenes) }
        }

        /**
         * A scene saved in a room: it keeps its place there (or joins the end) and leaves any other
         * room.
         */
        @JvmStatic
        fun putRoomScene(roomId: Long, scene: RoomInfoBean.SceneInRoom) {
            synchronized(roomScenes) {
                val at = roomScenes[roomId]?.indexOfFirst { it.ruleId == scene.ruleId } ?: -1
                roomScenes.replaceAll { _, scenes -> scenes.filter { it.ruleId != scene.ruleId } }
                val scenes = roomScenes[roomId].orEmpty().toMutableList()
                if (at >= 0) scenes.add(at, scene) else scenes.add(scene)
                roomScenes[roomId] = scenes
            }
        }

        /** The scenes shown in a room, in order, or null when none were set. */
        @JvmStatic
        fun getRoomScenes(roomId: Long): List<RoomInfoBean.SceneInRoom>? =
            synchronized(roomScenes) { roomScenes[roomId]?.let { ArrayList(it) } }

        /**
         * The room's device order and scenes. A room the home does not hold answers an error.
         */
        @JvmStatic
        fun queryRoomDevSceneList(homeId: Long, roomId: Long, callback: IThingResultCallback<RoomInfoBean>) {
            val room = ThingHomeSdk.getDataInstance().getHomeBean(homeId)?.rooms?.firstOrNull { it.roomId == roomId }
            if (room == null) {
                callback.onError("ROOM_NOT_FOUND", "no room $roomId in home $homeId")
                return
            }
            val info = RoomInfoBean().apply {
                this.roomId = roomId
                name = room.name
                deviceSortList = ThingHomeSdk.getDataInstance().getRoomDeviceList(roomId).map { it.devId }
                ruleList = synchronized(roomScenes) { roomScenes[roomId]?.let { ArrayList(it) } ?: arrayListOf() }
            }
            callback.onSuccess(info)
        }

        /** Keeps the items whose device or group the home store puts in the room. */
        @JvmStatic
        fun roomFilter(): IRoomFilter = object : IRoomFilter {
            override fun filter(items: MutableList<HomeItemUIBean>, room: IRoomUIBean) {
                val data = ThingHomeSdk.getDataInstance()
                val devIds = data.getRoomDeviceList(room.id).map { it.devId }.toSet()
                val groupIds = data.getRoomGroupList(room.id).map { it.id }.toSet()
                items.retainAll {
                    if (it.isGroup) ConfigUtil.getGroupId(it.id) in groupIds else ConfigUtil.getDevId(it.id) in devIds
                }
            }
        }
    }
}
