/*
 * Listens for the device_list_initialized module event. In response it registers an energy handler
 * for device_list_provider_created with the home common logic service, and it ignores every other
 * event and every route call.
 */
package com.calverex.smart.energy.card

import android.content.Context
import android.os.Bundle
import com.calverex.smart.api.module.ModuleApp
import com.calverex.smart.common.ktx.serviceOf
import com.calverex.smart.energy.card.utils.logTagOf
import com.calverex.smart.homepage.api.AbsHomeCommonLogicService

/**
 * 收到 device_list_initialized 事件后，通过 [AbsHomeCommonLogicService] 注册设备列表事件处理器。
 */
class EnergyDeviceListRepoInitializer : ModuleApp() {

    companion object {
        private val LOG_TAG = logTagOf(EnergyDeviceListRepoInitializer::class.java)
    }

    override fun invokeEvent(eventName: String?, bundle: Bundle?) {
        when (eventName) {
            "device_list_initialized" -> {
                // Without the service this event is dropped and no handler is registered for it.
                val clsService =
                    serviceOf<AbsHomeCommonLogicService>() ?: return
                clsService.registerEventHandler(
                    "device_list_provider_created",
                    EnergyDeviceListRepoEventHandler()
                )
            }
        }
    }

    override fun route(context: Context?, target: String?, bundle: Bundle?, index: Int) {
        // not handled
    }
}
