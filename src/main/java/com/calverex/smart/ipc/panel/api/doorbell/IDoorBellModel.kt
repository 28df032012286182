/*
 * Loads a doorbell's device bean, answers or refuses through optional success and fail callbacks,
 * and is released by onDestroy.
 */
package com.calverex.smart.ipc.panel.api.doorbell

import com.calverex.smart.sdk.bean.DeviceBean

interface IDoorBellModel {
    fun initDeviceBean(callback: (building: DeviceBean?, isSuccess: Boolean) -> Unit)

    fun onDestroy()

    fun answer(success: (() -> Unit)?, fail: ((errorCode: String?, errorMsg: String?) -> Unit)?)

    fun refuse(success: (() -> Unit)?, fail: ((errorCode: String?, errorMsg: String?) -> Unit)?)
}
