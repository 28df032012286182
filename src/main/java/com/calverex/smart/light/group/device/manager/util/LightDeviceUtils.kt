package com.calverex.smart.light.group.device.manager.util

import com.calverex.group_usecase_api.bean.GroupDeviceDetailBean
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.sdk.ThingDevice
import com.calverex.smart.sdk.api.IResultCallback
import com.calverex.smart.sdk.bean.DeviceBean

object LightDeviceUtils {
    private const val TAG = "LightDeviceUtils"

    /** The standard data point of a light's switch. */
    const val DP_SWITCH_LED = "20"

    private const val CATEGORY_LIGHT = "dj"

    @JvmStatic
    fun isLight(device: DeviceBean): Boolean =
        CATEGORY_LIGHT == device.category || device.dps.containsKey(DP_SWITCH_LED)

    /**
     * Turns the device on or off through the device SDK, which records its new state.
     */
    @JvmStatic
    fun operateDevice(bean: GroupDeviceDetailBean, on: Boolean) {
        val devId = bean.deviceBean.devId
        ThingDevice(devId).publishDps("{\"$DP_SWITCH_LED\":$on}", object : IResultCallback {
            override fun onError(code: String?, error: String?) {
                L.e(TAG, "operate $devId failed: $code $error")
            }

            override fun onSuccess() {
                L.i(TAG, "operate $devId on=$on")
            }
        })
    }
}
