/*
 * Runs a device list through a fixed chain of filters, each one receiving the previous filter's
 * output, and then logs how many devices were removed overall.
 */
package com.calverex.smart.device.list.filter

import com.calverex.smart.device.list.api.IRelationManager
import com.calverex.smart.device.list.api.data.IDeviceFilter
import com.calverex.smart.device.list.api.ext.log
import com.calverex.smart.sdk.bean.DeviceBean

class DeviceFilterImpl(relation: IRelationManager) : IDeviceFilter<DeviceBean> {

    /**
     * Applied in this order; a device left at the end has been passed by all four filters.
     */
    private val filters = arrayListOf(
        IpcSubDeviceFilter(
            relation = relation
        ),
        InfraredSubDeviceFilter(relation),
        DeviceCategoryFilter(),
        SubMatterBridgeFilter(),
    )

    override fun filter(list: List<DeviceBean>): List<DeviceBean> {
        // The starting size is captured first because d is reassigned to each filter's result.
        val size = list.size
        var d = list

        for (f in filters) {
            d = f.filter(d)
        }

        if (size == d.size) {
            log("devices: filter nothing")
        } else {
            log("${size - d.size} devices were filtered")
        }
        return d

    }

}
