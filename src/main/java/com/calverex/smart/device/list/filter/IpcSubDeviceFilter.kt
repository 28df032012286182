/*
 * Hides IPC sub-devices that the display manager reports as not displayed for the current relation
 * id, and keeps every other device in its original order. The device service is resolved lazily
 * once, while the manager and the relation id are read fresh on each call.
 */
package com.calverex.smart.device.list.filter

import com.calverex.smart.api.service.MicroServiceManager
import com.calverex.smart.commonbiz.api.AbsDeviceService
import com.calverex.smart.commonbiz.api.ipc.IIPCSubDevDisplayManager
import com.calverex.smart.device.list.api.IRelationManager
import com.calverex.smart.device.list.api.data.IDeviceFilter
import com.calverex.smart.sdk.bean.DeviceBean

class IpcSubDeviceFilter(private val relation: IRelationManager) :
    IDeviceFilter<DeviceBean> {
    private val service: AbsDeviceService? by lazy<AbsDeviceService?> {
        MicroServiceManager.getInstance()
            .findServiceByName(AbsDeviceService::class.java.name)
    }

    override fun filter(list: List<DeviceBean>): List<DeviceBean> {
        val manager: IIPCSubDevDisplayManager? = service?.getIpcSubDevDisplayManager()
        val relationId = relation.getRelationId()

        // Without a service or a manager, the input list is returned as it is, so nothing is
        // filtered; the infrared filter instead hides its devices in that case.
        return manager?.let {
            val showDeviceList = mutableListOf<DeviceBean>()
            for (device in list) {
                // Only IPC sub-devices are checked; any other device is always visible.
                val isVisible =
                    if (manager.isIpcSubDevice(device)) {
                        manager.isDisplay(
                            relationId,
                            device.devId
                        )
                    } else {
                        true
                    }

                if (isVisible) {
                    showDeviceList.add(device)
                }
            }
            showDeviceList

        } ?: list
    }

}
