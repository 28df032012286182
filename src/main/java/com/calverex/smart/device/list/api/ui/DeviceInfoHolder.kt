package com.calverex.smart.device.list.api.ui

import com.calverex.smart.device.list.api.bean.IRoomUIBean

/**
 * The page that shows the device list: its selected room, its style switch and its listeners.
 */
interface DeviceInfoHolder {

    fun getSelectedRoom(): IRoomUIBean?

    fun getStyleManager(): IDeviceStyleManager?

    fun getListenersHolder(): ListenersHolder?
}
