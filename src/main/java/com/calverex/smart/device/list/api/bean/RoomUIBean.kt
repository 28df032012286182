package com.calverex.smart.device.list.api.bean

/**
 * A room of the device list; a fresh one has no room id (-1).
 */
class RoomUIBean : IRoomUIBean {
    override var id: Long = -1L
    override var name: String? = null
    override var relationId: String? = null

    /**
     * Whether the room's devices are shown in the list.
     */
    var devOpen: Boolean = true
}
