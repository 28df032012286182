package com.calverex.smart.home.adv.api.bean.room

import com.calverex.smart.device.list.api.bean.ui.HomeItemUIBean

/**
 * A device or group row of a room; type 1 is a device card.
 */
class RoomDeviceItemBean(
    override val type: Int,
    val uiBean: HomeItemUIBean,
    val canClick: Boolean
) : RoomItemBean()
