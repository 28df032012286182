package com.calverex.smart.rooms

import java.util.concurrent.CopyOnWriteArrayList

/**
 * The listeners of the room tab being shown or left.
 */
object RoomTabListenerManager {

    private val listeners = CopyOnWriteArrayList<IRoomTabChangeListener>()

    fun addListener(listener: IRoomTabChangeListener) {
        listeners.addIfAbsent(listener)
    }

    fun removeListener(listener: IRoomTabChangeListener) {
        listeners.remove(listener)
    }
}
