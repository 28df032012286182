/*
 * RoomChangeListenerManager calls this with the room list it is given.
 */
package com.calverex.smart.device.list.api.ui

import com.calverex.smart.device.list.api.bean.IRoomUIBean

interface IRoomListChangeListener {

    fun onRoomListChanged(list: List<IRoomUIBean>)
}
