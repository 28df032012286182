package com.calverex.smart.rooms.util

import com.calverex.smart.family.bean.RoomGroupBean

object RoomDeviceSizeFilterUtil {

    /**
     * Drops the groups that hold no room, keeping a single group even when it is empty.
     */
    fun filterRoomGroups(groups: ArrayList<RoomGroupBean>) {
        if (groups.size <= 1) return
        groups.removeAll { it.rooms.isNullOrEmpty() }
    }
}
