package com.calverex.smart.device.list.initializer

import com.calverex.smart.device.list.api.data.IRoomDataHideTagProvider
import java.util.concurrent.ConcurrentHashMap

/**
 * The home's own rooms; keeps, per room, whether the user folded its devices away.
 */
class RoomDataProvider : IRoomDataHideTagProvider {

    private val devOpen = ConcurrentHashMap<Long, Boolean>()

    override fun setRoomDevOpen(roomId: Long, open: Boolean) {
        devOpen[roomId] = open
    }
}
