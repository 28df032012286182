package com.calverex.smart.light.scene.ui.manager

import com.calverex.smart.family.FamilyManagerCoreKit
import com.calverex.smart.family.bean.RoomBean
import java.util.concurrent.CopyOnWriteArrayList

/**
 * 维护当前选中的房间，并通知房间选中监听
 */
object LightRoomManager {

    /**
     * 0L until a room of the current home is selected.
     */
    var currentRoomId: Long = 0L
        private set

    private val listeners = CopyOnWriteArrayList<RoomSelectListener>()

    fun addRoomSelectListener(listener: RoomSelectListener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    fun removeRoomSelectListener(listener: RoomSelectListener) {
        listeners.remove(listener)
    }

    /**
     * Selects a room of the current home. An unknown id, or 0, selects the first room of the home;
     * a home without rooms selects nothing and tells the listeners so with a null room.
     */
    fun selectRoom(roomId: Long, useCache: Boolean) {
        val groups = FamilyManagerCoreKit.getRoomManager().getLocalRoomGroups(LightFamilyManager.homeId)
        var room: RoomBean? = null
        var groupName: String? = null
        for (group in groups) {
            val match = group.rooms.orEmpty().firstOrNull { it.roomId == roomId }
            if (match != null) {
                room = match
                groupName = group.roomGroupName
                break
            }
        }
        if (room == null) {
            val first = groups.firstOrNull { !it.rooms.isNullOrEmpty() }
            room = first?.rooms?.firstOrNull()
            groupName = first?.roomGroupName
        }
        currentRoomId = room?.roomId ?: 0L
        listeners.forEach { it.onRoomSelected(room, groupName, useCache) }
    }

    fun release() {
        listeners.clear()
    }

    interface RoomSelectListener {
        fun onRoomSelected(roomBean: RoomBean?, roomGroupName: String?, useCache: Boolean)
    }
}
