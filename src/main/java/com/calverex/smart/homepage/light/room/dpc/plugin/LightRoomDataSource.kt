package com.calverex.smart.homepage.light.room.dpc.plugin

import com.calverex.sdk.core.PluginManager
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
import com.calverex.smart.scene.api.IResultCallback
import com.calverex.smart.scene.api.IThingNewScenePlugin
import com.calverex.smart.scene.model.NormalScene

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

        /** Sets the scenes shown in a room, in order; a scene saved with the room that it leaves out leaves the room. */
        @JvmStatic
        fun putRoomScenes(roomId: Long, scenes: List<RoomInfoBean.SceneInRoom>) {
            synchronized(roomScenes) { roomScenes[roomId] = ArrayList(scenes) }
            val homeId = homeOf(roomId)
            homeScenes(homeId).filter { roomId.toString() in it.roomIds.orEmpty() && scenes.none { s -> s.ruleId == it.id } }.forEach {
                it.roomIds = it.roomIds.filter { id -> id != roomId.toString() }
                sceneService().saveScene(homeId, it, object : IResultCallback<NormalScene> {
                    override fun onSuccess(result: NormalScene?) {}
                    override fun onError(errorCode: String?, errorMessage: String?) {}
                })
            }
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

        /** The scenes shown in a room, in order, or null when none were set or saved with the room. */
        @JvmStatic
        fun getRoomScenes(roomId: Long): List<RoomInfoBean.SceneInRoom>? = scenesIn(homeOf(roomId), roomId)

        private fun homeOf(roomId: Long): Long =
            ThingHomeSdk.getDataInstance().homeList.firstOrNull { home -> home.rooms.orEmpty().any { it.roomId == roomId } }?.homeId ?: 0L

        private fun sceneService() = PluginManager.service(IThingNewScenePlugin::class.java).sceneServiceInstance().basicService()

        private fun homeScenes(homeId: Long): List<NormalScene> {
            val scenes = ArrayList<NormalScene>()
            sceneService().getSceneList(homeId, object : IResultCallback<List<NormalScene>> {
                override fun onSuccess(result: List<NormalScene>?) {
                    scenes.addAll(result.orEmpty())
                }

                override fun onError(errorCode: String?, errorMessage: String?) {}
            })
            return scenes
        }

        /**
         * The room's scenes in their set order, the home's scenes saved with the room (their room ids
         * include it) as they are now; those not set in order join the end.
         */
        private fun scenesIn(homeId: Long, roomId: Long): List<RoomInfoBean.SceneInRoom>? {
            val home = homeScenes(homeId)
            val saved = home.filter { roomId.toString() in it.roomIds.orEmpty() }.associate {
                it.id to RoomInfoBean.SceneInRoom().apply {
                    ruleId = it.id
                    ruleName = it.name
                    backgroundColor = it.displayColor
                    icon = it.coverIcon
                }
            }
            val set = synchronized(roomScenes) { roomScenes[roomId]?.let { ArrayList(it) } }
            if (set == null && saved.isEmpty()) return null
            val ordered = set.orEmpty().mapNotNull { scene -> if (home.any { it.id == scene.ruleId }) saved[scene.ruleId] else scene }
            return ordered + saved.values.filter { scene -> ordered.none { it.ruleId == scene.ruleId } }
        }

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
                ruleList = scenesIn(homeId, roomId).orEmpty()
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
