/*
 * Answers the device list from RoomDevicesViewModel: the selected room is whatever room the view
 * model reports as current at each call.
 */
package com.calverex.smart.rooms.devices

import com.calverex.smart.device.list.api.bean.IRoomUIBean
import com.calverex.smart.device.list.api.ui.DeviceInfoHolder
import com.calverex.smart.device.list.api.ui.IDeviceStyleManager
import com.calverex.smart.device.list.api.ui.ListenersHolder

/**
 * Tells the device list which room the room page shows.
 */
class SimpleDeviceInfoHolder(private val viewModel: RoomDevicesViewModel) : DeviceInfoHolder {

    override fun getSelectedRoom(): IRoomUIBean? = viewModel.getCurrentRoom()

    /**
     * No style manager or listeners are offered.
     */
    override fun getStyleManager(): IDeviceStyleManager? = null

    override fun getListenersHolder(): ListenersHolder? = null
}
