package com.calverex.smart.homepage.light

import android.os.Bundle
import com.calverex.smart.common.ktx.serviceOf
import com.calverex.smart.device.list.api.service.AbsDeviceInitializeService
import com.calverex.smart.homepage.api.AppOwner
import com.calverex.smart.homepage.api.BaseLogicBlock
import com.calverex.smart.homepage.light.home.LightRoomDataProvider

/**
 * Runs when the device list service is created in a light home: the list is built with the light
 * providers.
 */
class LightDeviceListLogics : BaseLogicBlock(AppOwner, "light_device_list") {

    override fun run(bundle: Bundle?) {
        val builder = serviceOf<AbsDeviceInitializeService>()?.getListConfig() ?: return
        if (builder.config.mockRoomProvider !is LightRoomDataProvider) {
            enableLight(builder)
        }
    }
}
