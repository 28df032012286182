// Stands in for the panel engine's module entry: a device or group click on the home page ("home_device_click" with the list id) opens its panel.
package com.calverex.smart.panelcaller

import android.content.Context
import android.os.Bundle
import com.calverex.smart.api.module.ModuleApp
import com.calverex.smart.common.ktx.serviceOf
import com.calverex.smart.device.list.api.util.ConfigUtil
import com.calverex.smart.homepage.api.AbsHomeCommonLogicService
import com.calverex.smart.panelcaller.api.AbsPanelCallerService

class PanelCallerApp : ModuleApp() {

    init {
        serviceOf<AbsHomeCommonLogicService>()?.observeEventForever<Any?>("home_device_click") { data ->
            val id = (data as? Bundle)?.getString("id") ?: return@observeEventForever
            val caller = serviceOf<AbsPanelCallerService>() ?: return@observeEventForever
            if (ConfigUtil.isGroupId(id)) {
                caller.goPanelWithCheckAndTip(null, ConfigUtil.getGroupId(id), false)
            } else {
                caller.goPanelWithCheckAndTip(null, ConfigUtil.getDevId(id))
            }
        }
    }

    override fun route(context: Context?, target: String?, bundle: Bundle?, requestCode: Int) {
    }
}
