package com.calverex.smart.device.list.api.data

/**
 * Gives the device list its rooms in place of the home's own.
 */
interface IRoomDataProvider

/**
 * A room provider that also keeps, per room, whether its devices are shown.
 */
interface IRoomDataHideTagProvider : IRoomDataProvider {

    fun setRoomDevOpen(roomId: Long, open: Boolean)
}
