package com.calverex.smart.device.list.api.ui

/**
 * The page that hosts a device list and takes its data apply listener.
 */
interface ListenersHolder {

    fun setDataApplyListener(listener: IDeviceDataApplyListener)
}
