// Stand-in for the light home kit's room device row (a device or group card of the device list).
package com.calverex.smart.homepage.light.room.bean

import com.calverex.smart.device.list.api.bean.ui.HomeItemUIBean

data class RoomDeviceBean(val uiBean: HomeItemUIBean?, val roomId: Long = 0L) {

    fun isSameId(other: RoomDeviceBean?): Boolean = other != null && uiBean?.id == other.uiBean?.id

    /** Same card: id, title, icon and room. */
    fun isSameContent(other: RoomDeviceBean?): Boolean =
        isSameId(other) && uiBean?.title == other?.uiBean?.title &&
            uiBean?.iconUrl == other?.uiBean?.iconUrl && uiBean?.roomName == other?.uiBean?.roomName
}
