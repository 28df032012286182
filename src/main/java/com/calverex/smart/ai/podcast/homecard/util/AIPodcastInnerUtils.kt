/*
 * Asks the device list service, if one is registered, to refresh the device list.
 */
package com.calverex.smart.ai.podcast.homecard.util

import com.calverex.smart.common.ktx.serviceOf
import com.calverex.smart.device.list.api.service.AbsDeviceListService

fun refreshDeviceList() {
    // 触发设备列表刷新
    serviceOf<AbsDeviceListService>()?.refreshDeviceList()
}
