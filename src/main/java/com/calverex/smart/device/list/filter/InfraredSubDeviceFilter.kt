/*
 * Drops devices whose product capability equals 8192 unless the infrared sub-device display
 * service says they should show for the current relation id. All other devices pass unchanged, and
 * their order is kept.
 */
package com.calverex.smart.device.list.filter

import com.calverex.smart.api.service.MicroServiceManager
import com.calverex.smart.device.list.api.IRelationManager
import com.calverex.smart.device.list.api.data.IDeviceFilter
import com.calverex.smart.sdk.bean.DeviceBean
import com.calverex.smart.thingsmart_device_detail.api.IPluginInfraredSubDevDisplayService

class InfraredSubDeviceFilter(val relation: IRelationManager) : IDeviceFilter<DeviceBean> {

    /**
     * Looked up by class name on first access and then cached, including a null result, so a
     * missing service is not searched for again.
     */
    private val service: IPluginInfraredSubDevDisplayService? by lazy<IPluginInfraredSubDevDisplayService?> {
        MicroServiceManager.getInstance()
            .findServiceByName(IPluginInfraredSubDevDisplayService::class.java.name)
    }

    override fun filter(list: List<DeviceBean>): List<DeviceBean> {
        val showDeviceList = mutableListOf<DeviceBean>()
        for (device in list) {
            // A device with a null productBean does not match here, so it is kept.
            if (
                device.productBean?.capability == 8192
            ) {
                // capability 为 8192 的设备，仅在服务判定需要显示时保留
                val service = service
                // When the service is missing, every capability-8192 device is hidden rather than
                // shown.
                if (service == null || !service.shouldDisplay(
                        relation.getRelationId(),
                        device.devId
                    )
                ) {
                    // 过滤掉
                    continue
                }
            }
            // 其它情况，都显示
            showDeviceList.add(device)
        }
        return showDeviceList
    }


}
