/*
 * Single-method callback through which a room UI bean is handed to a listener.
 */
package com.calverex.smart.rooms.devices

import com.calverex.smart.device.list.api.bean.IRoomUIBean

interface OnRoomActiveListener {

    fun onRoomActive(room: IRoomUIBean)
}
