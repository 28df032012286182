package com.calverex.smart.device.list.api.ui

import com.calverex.smart.device.list.api.bean.IRoomUIBean
import com.calverex.smart.device.list.api.bean.ui.HomeItemUIBean

/**
 * Keeps, in place, the items of a list that belong in a room, in the room's order.
 */
interface IRoomFilter {
    fun filter(items: MutableList<HomeItemUIBean>, room: IRoomUIBean)

    /**
     * The items of the list that belong in the room; the list is left as it is.
     */
    fun filterRoomItems(items: List<HomeItemUIBean>, room: IRoomUIBean): List<HomeItemUIBean> =
        ArrayList(items).also { filter(it, room) }

    /**
     * Puts the room's items in the room's order.
     */
    fun sortRoomItems(items: MutableList<HomeItemUIBean>, room: IRoomUIBean) {
        val sorted = filterRoomItems(items, room)
        val rest = items.filter { it !in sorted }
        items.clear()
        items.addAll(sorted)
        items.addAll(rest)
    }
}
