package com.calverex.smart.device.list.filter

import com.calverex.smart.device.list.api.data.IDeviceFilter
import com.calverex.smart.sdk.bean.DeviceBean

/**
 * Leaves out the devices that a Matter bridge of the list brings in: the bridge's page shows them.
 */
internal class SubMatterBridgeFilter : IDeviceFilter<DeviceBean> {

    override fun filter(list: List<DeviceBean>): List<DeviceBean> {
        val bridges = list.filter { it.isMatter }.map { it.devId }.toSet()
        if (bridges.isEmpty()) return list
        return list.filter { it.parentId == null || it.parentId == it.devId || it.parentId !in bridges }
    }
}
