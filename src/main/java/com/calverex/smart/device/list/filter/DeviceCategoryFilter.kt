package com.calverex.smart.device.list.filter

import com.calverex.smart.device.list.api.data.IDeviceFilter
import com.calverex.smart.sdk.bean.DeviceBean

/**
 * Leaves out the products whose category the pack lists as outdoor products; the outdoor pages
 * show them.
 */
internal class DeviceCategoryFilter : IDeviceFilter<DeviceBean> {

    override fun filter(list: List<DeviceBean>): List<DeviceBean> {
        val codes = CategoryCodes()
        if (codes.isEmpty()) return list
        return list.filter { (it.productBean?.categoryCode ?: it.categoryCode) !in codes }
    }
}
