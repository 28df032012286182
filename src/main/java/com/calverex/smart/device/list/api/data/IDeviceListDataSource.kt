package com.calverex.smart.device.list.api.data

/**
 * Where a device list load left the current home's devices.
 */
interface IDeviceListDataSource {

    fun getUIDataContainer(): IDeviceUIDataContainer
}
