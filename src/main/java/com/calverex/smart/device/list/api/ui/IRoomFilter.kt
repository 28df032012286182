package com.calverex.smart.device.list.api.ui

import com.calverex.smart.device.list.api.bean.IRoomUIBean
import com.calverex.smart.device.list.api.bean.ui.HomeItemUIBean

/**
 * Keeps, in place, the items of a list that belong in a room, in the room's order.
 */
interface IRoomFilter {
    fun filter(items: MutableList<HomeItemUIBean>, room: IRoomUIBean)
}
