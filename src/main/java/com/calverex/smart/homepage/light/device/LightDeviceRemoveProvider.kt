/*
 * Sends a batch of device-removal requests to one of two removers, chosen on each call by
 * LightHomeUtil.isSmbMode: the MultiRemoveManager singleton, or an AbsDeviceService found by class
 * name through MicroContext.
 */
package com.calverex.smart.homepage.light.device

import com.calverex.smart.android.common.utils.L
import com.calverex.smart.api.MicroContext
import com.calverex.smart.commonbiz.api.AbsDeviceService
import com.calverex.smart.commonbiz.api.callback.IDeviceRemovedResultCallback
import com.calverex.smart.commonbiz.bean.DeviceRemovedBean
import com.calverex.smart.device.list.api.data.IDeviceRemoveApi
import com.calverex.smart.homepage.light.room.manage.remove.MultiRemoveManager
import com.calverex.smart.light.scene.ui.utils.LightHomeUtil

/**
 * desc : 灯光设备删除
 */
class LightDeviceRemoveProvider : IDeviceRemoveApi {

    /**
     * 设备服务
     */
    val deviceService: AbsDeviceService? by lazy {
        // The lookup runs once, on first access; a null result passes the nullable cast and is
        // cached as null.
        MicroContext.findServiceByName(AbsDeviceService::class.java.name) as AbsDeviceService?
    }

    override fun removeDevice(deviceRemovedList: ArrayList<DeviceRemovedBean>, callback: IDeviceRemovedResultCallback) {
        // The mode is read on every call, so a mode change applies to the next removal.
        if (LightHomeUtil.isSmbMode) {
            L.e("LightDevicePipeLine", "removeDevice: smb" + deviceRemovedList.size)
            MultiRemoveManager.getInstance().removeDevices(deviceRemovedList, callback)
        } else {
            L.e("LightDevicePipeLine", "removeDevice: common " + deviceRemovedList.size)
            deviceService?.removeDevices(deviceRemovedList, callback)
        }
    }

}
