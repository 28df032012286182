// Stand-in for the light home kit's room device row (a device or group card of the device list).
package com.calverex.smart.homepage.light.room.bean

import com.calverex.smart.device.list.api.bean.ui.HomeItemUIBean

data class RoomDeviceBean(val uiBean: HomeItemUIBean?)
