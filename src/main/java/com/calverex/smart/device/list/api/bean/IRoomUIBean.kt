package com.calverex.smart.device.list.api.bean

/**
 * A room as the device list shows it.
 */
interface IRoomUIBean {
    val id: Long
    val name: String?
    val relationId: String?
}
