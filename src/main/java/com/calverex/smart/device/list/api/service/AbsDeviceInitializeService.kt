package com.calverex.smart.device.list.api.service

import com.calverex.smart.api.service.MicroService
import com.calverex.smart.device.list.api.bean.DeviceListConfig

/**
 * Builds the device list configuration that the list is created with.
 */
abstract class AbsDeviceInitializeService : MicroService() {

    abstract fun getListConfig(): DeviceListConfig.Builder

    /**
     * Called each time a device list is created.
     */
    abstract fun onListCreated()
}
