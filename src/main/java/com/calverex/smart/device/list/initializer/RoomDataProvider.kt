package com.calverex.smart.device.list.initializer

import com.calverex.smart.device.list.api.data.IRoomDataHideTagProvider

/**
 * The home's own rooms. A room's folded state lives on its RoomUIBean (devOpen), which the device
 * list sets and the data service keeps across loads, so nothing more is kept here.
 */
class RoomDataProvider : IRoomDataHideTagProvider {

    override fun setRoomDevOpen(roomId: Long, open: Boolean) {
    }
}
