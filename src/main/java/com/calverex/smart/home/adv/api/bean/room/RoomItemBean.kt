package com.calverex.smart.home.adv.api.bean.room

/**
 * One row of a room page: a device, a scene or a hint, told apart by type.
 */
abstract class RoomItemBean {

    abstract val type: Int

    /**
     * Whether a hint row is expanded.
     */
    open var isOpen: Boolean = false
}
