// Stand-in for the scene business library's device helper: devices come from the home data store.
package com.calverex.smart.scene.business.util

import com.calverex.smart.home.sdk.ThingHomeSdk
import com.calverex.smart.sdk.bean.DeviceBean

object DeviceUtil {

    fun getDeviceBean(devId: String?): DeviceBean? =
        devId?.let { ThingHomeSdk.getDataInstance().getDeviceBean(it) }
}
