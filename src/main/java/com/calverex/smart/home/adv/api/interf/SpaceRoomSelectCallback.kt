/*
 * Receives the room the user picked; the room is never null.
 */
package com.calverex.smart.home.adv.api.interf

import com.calverex.smart.device.list.api.bean.IRoomUIBean

interface SpaceRoomSelectCallback {
    fun onRoomSelected(room: IRoomUIBean)
}
