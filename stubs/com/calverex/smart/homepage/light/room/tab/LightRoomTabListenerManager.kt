// Stand-in for the light home kit's tab listener registry: the tab host tells the room pages when the home tab shows or hides.
package com.calverex.smart.homepage.light.room.tab

import java.util.concurrent.CopyOnWriteArrayList

object LightRoomTabListenerManager {
    private val listeners = CopyOnWriteArrayList<IRoomTabChangeListener>()

    @JvmStatic
    fun register(listener: IRoomTabChangeListener) {
        listeners.addIfAbsent(listener)
    }

    @JvmStatic
    fun unregister(listener: IRoomTabChangeListener) {
        listeners.remove(listener)
    }

    @JvmStatic
    fun notifyTabShown() {
        listeners.forEach { it.onTabShown() }
    }

    @JvmStatic
    fun notifyTabHidden() {
        listeners.forEach { it.onTabHidden() }
    }
}
