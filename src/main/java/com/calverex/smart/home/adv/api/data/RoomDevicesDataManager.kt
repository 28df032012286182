/*
 * Shares the selected room process-wide; roomSelected logs and sets it, and destroy clears it.
 */
package com.calverex.smart.home.adv.api.data

import com.calverex.smart.device.list.api.bean.IRoomUIBean
import com.calverex.smart.home.adv.logHomeRoom

/**
 * Holds the room that the room device page shows.
 */
object RoomDevicesDataManager {

    /**
     * Volatile, so a room set on one thread is seen by readers on other threads.
     */
    @Volatile
    var selectedRoom: IRoomUIBean? = null
        private set

    fun roomSelected(room: IRoomUIBean?) {
        logHomeRoom("room selected:${room?.id}")
        selectedRoom = room
    }

    fun destroy() {
        selectedRoom = null
    }
}
