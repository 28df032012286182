package com.calverex.smart.device.list.api.data

import com.calverex.smart.commonbiz.api.callback.IDeviceRemovedResultCallback
import com.calverex.smart.commonbiz.bean.DeviceRemovedBean

/**
 * Removes devices and groups from the home.
 */
interface IDeviceRemoveApi {

    fun removeDevice(deviceRemovedList: ArrayList<DeviceRemovedBean>, callback: IDeviceRemovedResultCallback)
}
