package com.calverex.smart.home.adv.api.bean.room

/**
 * The row of a room with no devices or scenes; type 3. The add button shows only to those who
 * may add devices.
 */
class RoomEmptyItemBean(val roomId: Long, val name: String?, val isShowAddButton: Boolean) : RoomItemBean() {
    override val type: Int = 3
}
