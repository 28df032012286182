/*
 * Defines the service behind the device list's data: the data API, its setup from a list
 * configuration and host, and registration of listeners for loaded devices and groups.
 */
package com.calverex.smart.device.list.api.service

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import com.calverex.smart.api.service.MicroService
import com.calverex.smart.device.list.api.bean.DeviceListConfig
import com.calverex.smart.device.list.api.data.IDeviceDataApi
import com.calverex.smart.device.list.api.data.OnDeviceDataReadyCallback

/**
 * Loads and holds the device data behind the device list.
 */
abstract class AbsDeviceDataService : MicroService() {

    /**
     * DeviceListConfig's refresh action looks up this API at each call.
     */
    abstract fun getDeviceDataApi(): IDeviceDataApi

    abstract fun initData(context: Context, config: DeviceListConfig, lifecycleOwner: LifecycleOwner)

    abstract fun registerDeviceDataReadyCallback(callback: OnDeviceDataReadyCallback)

    abstract fun unregisterDeviceDataReadyCallback(callback: OnDeviceDataReadyCallback)
}
