package com.calverex.smart.device.list.api.bean

import com.calverex.smart.device.list.api.IRelationManager
import com.calverex.smart.device.list.api.data.IDeviceRemoveApi
import com.calverex.smart.device.list.api.ui.IDeviceListController
import com.calverex.smart.device.list.api.ui.IHomeUIItemFilter

/**
 * The parts the device list is built from; a Builder assembles it.
 */
class DeviceListConfig private constructor() {

    lateinit var deviceListController: IDeviceListController
        private set
    var relationManager: IRelationManager? = null
        private set
    var homeUIItemFilter: IHomeUIItemFilter? = null
        private set
    var deviceRemoveApi: IDeviceRemoveApi? = null
        private set

    class Builder {

        val config = DeviceListConfig()

        fun setDeviceListController(controller: IDeviceListController) = apply {
            config.deviceListController = controller
        }

        fun setRelationManager(manager: IRelationManager?) = apply {
            config.relationManager = manager
        }

        fun setHomeUIItemFilter(filter: IHomeUIItemFilter?) = apply {
            config.homeUIItemFilter = filter
        }

        fun setDeviceRemoveApi(api: IDeviceRemoveApi?) = apply {
            config.deviceRemoveApi = api
        }

        fun build(): DeviceListConfig = config
    }
}
