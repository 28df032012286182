package com.calverex.smart.homearmed.base.util

import android.app.Activity
import com.calverex.smart.api.MicroContext
import com.calverex.smart.panelcaller.api.AbsPanelCallerService
import com.calverex.smart.sdk.bean.DeviceBean

object ArmedHomeUtil {

    /**
     * Opens the device's panel through the panel caller; without one registered nothing opens.
     */
    @JvmStatic
    fun openDevicePanel(activity: Activity, deviceBean: DeviceBean) {
        MicroContext.findServiceByName<AbsPanelCallerService>(AbsPanelCallerService::class.java.name)
            ?.goPanel(activity, deviceBean)
    }
}
