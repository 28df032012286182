package com.calverex.smart.device.list.api.data

import com.calverex.smart.sdk.bean.DeviceBean
import com.calverex.smart.sdk.bean.GroupBean
import com.calverex.smart.sdk.bean.ProductBean

/**
 * Where the device list reads the devices, groups and products of the home.
 */
interface IDeviceCoreProxy {

    fun getDeviceBean(devId: String?): DeviceBean?

    fun getGroupBean(groupId: Long): GroupBean?

    fun getProductBean(productId: String?): ProductBean?
}
