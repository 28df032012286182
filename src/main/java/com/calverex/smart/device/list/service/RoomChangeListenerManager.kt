/*
 * Holds room list listeners and passes each one the same list in notifyRoomListChanged; it keeps
 * no room state of its own.
 */
package com.calverex.smart.device.list.service

import com.calverex.smart.device.list.api.ListenerManager
import com.calverex.smart.device.list.api.bean.IRoomUIBean
import com.calverex.smart.device.list.api.ui.IRoomListChangeListener

class RoomChangeListenerManager : ListenerManager<IRoomListChangeListener>() {

    fun notifyRoomListChanged(list: List<IRoomUIBean>) {
        getListeners().forEach { it.onRoomListChanged(list) }
    }
}
