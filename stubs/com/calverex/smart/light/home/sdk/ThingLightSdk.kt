// Stand-in for the light home SDK: light groups, whose members change in the home SDK's store.
package com.calverex.smart.light.home.sdk

import com.calverex.smart.home.sdk.ThingHomeSdk
import com.calverex.smart.sdk.api.IResultCallback

object ThingLightSdk {

    /** A group of standard lights (group type 3); null when the home store holds no such group. */
    @JvmStatic
    fun newLightGroupInstance(groupId: Long): LightGroup? = newGroupInstance(groupId)

    @JvmStatic
    fun newGroupInstance(groupId: Long): LightGroup? =
        ThingHomeSdk.getDataInstance().getGroupBean(groupId)?.let { LightGroup(groupId) }

    class LightGroup(private val groupId: Long) {
        fun addLightDevice(devId: String, callback: IResultCallback) {
            val data = ThingHomeSdk.getDataInstance()
            val group = data.getGroupBean(groupId)
            val device = data.getDeviceBean(devId)
            when {
                group == null -> callback.onError("GROUP_NOT_EXIST", "no group $groupId")
                device == null -> callback.onError("DEVICE_NOT_EXIST", "no device $devId")
                else -> {
                    synchronized(data) {
                        if (group.deviceBeans.none { it.devId == devId }) group.deviceBeans.add(device)
                    }
                    callback.onSuccess()
                }
            }
        }

        fun removeLightDevice(devId: String, callback: IResultCallback) {
            val data = ThingHomeSdk.getDataInstance()
            val group = data.getGroupBean(groupId)
            if (group == null) {
                callback.onError("GROUP_NOT_EXIST", "no group $groupId")
                return
            }
            synchronized(data) { group.deviceBeans.removeAll { it.devId == devId } }
            callback.onSuccess()
        }
    }
}
