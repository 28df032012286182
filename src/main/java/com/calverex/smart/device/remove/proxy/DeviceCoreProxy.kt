/*
 * Looks up device and group beans by id in ThingHomeSdk's data instance.
 */
package com.calverex.smart.device.remove.proxy

import com.calverex.smart.home.sdk.ThingHomeSdk
import com.calverex.smart.sdk.bean.DeviceBean
import com.calverex.smart.sdk.bean.GroupBean

object DeviceCoreProxy {

    /**
     * A null id returns null without asking the SDK.
     */
    fun getDeviceBean(devId: String?): DeviceBean? =
        devId?.let { ThingHomeSdk.getDataInstance().getDeviceBean(it) }

    fun getGroupBean(groupId: Long): GroupBean? = ThingHomeSdk.getDataInstance().getGroupBean(groupId)
}
