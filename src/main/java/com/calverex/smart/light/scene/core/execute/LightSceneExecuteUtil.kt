/*
 * Looks a device record up by id in the home SDK's data, giving null for a null id.
 */
package com.calverex.smart.light.scene.core.execute

import com.calverex.smart.home.sdk.ThingHomeSdk
import com.calverex.smart.sdk.bean.DeviceBean

object LightSceneExecuteUtil {

    @JvmStatic
    fun getDeviceBean(devId: String?): DeviceBean? =
        devId?.let { ThingHomeSdk.getDataInstance().getDeviceBean(it) }
}
