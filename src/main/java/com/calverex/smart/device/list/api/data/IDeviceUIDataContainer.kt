package com.calverex.smart.device.list.api.data

import com.calverex.smart.device.list.api.bean.RoomUIBean
import com.calverex.smart.device.list.api.bean.ui.HomeItemUIBean

/**
 * The UI items of the current home's devices and groups, keyed "dev-<devId>" and "group-<groupId>".
 */
interface IDeviceUIDataContainer {

    val map: Map<String, HomeItemUIBean>

    /**
     * The rooms of the current home, in the home's order.
     */
    fun getRoomList(): List<RoomUIBean>
}
