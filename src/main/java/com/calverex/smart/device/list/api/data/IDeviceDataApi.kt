package com.calverex.smart.device.list.api.data

import com.calverex.smart.device.list.api.bean.ui.HomeItemUIBean
import com.calverex.smart.sdk.bean.DeviceBean

/**
 * The device data of the current home, as the device list holds it.
 */
interface IDeviceDataApi : IDeviceListDataSource {

    fun isDataLoaded(): Boolean

    fun canAddDevice(): Boolean

    fun getDeviceBean(devId: String): DeviceBean?

    /**
     * Sets one flag (named by its class) of an item and redraws it.
     */
    fun updateItem(flag: Class<*>, bean: HomeItemUIBean, value: Boolean)

    fun updateCache()

    fun clearCache()

    fun refresh()

    /**
     * The data behind the list changed: reload it and tell its listeners.
     */
    fun notifyDataChanged() = refresh()

    override fun getUIDataContainer(): IDeviceUIDataContainer

    /**
     * Loads the current home's devices: with useCache from what is held when it is loaded, with
     * onlyCache from nothing else.
     */
    fun loadData(callback: IDeviceRequestCallback, useCache: Boolean, onlyCache: Boolean)
}
