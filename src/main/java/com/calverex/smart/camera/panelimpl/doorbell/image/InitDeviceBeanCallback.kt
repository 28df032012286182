/*
 * Handles the device lookup for the repository. A found device is stored and the camera started
 * before success is reported; a failure is logged and reported as null and false. Both lateinit
 * fields must be set before either method runs.
 */
package com.calverex.smart.camera.panelimpl.doorbell.image

import com.calverex.smart.camera.base.utils.DeviceInfoUtils
import com.calverex.smart.camera.utils.L
import com.calverex.smart.sdk.bean.DeviceBean

internal class InitDeviceBeanCallback : DeviceInfoUtils.GetDeviceBeanCallback {
    
    lateinit var repository: DoorBellCallingRepository
    lateinit var callback: (DeviceBean?, Boolean) -> Unit
    
    override fun failed(msg: String?, code: String?) {
        L.e("DoorBellCallingRepo", "initDeviceBean fail, msg: $msg, code: $code")
        callback.invoke(null, false)
    }
    
    override fun success(device: DeviceBean?) {
        // deviceBean must be set first, because startCamera does nothing while it is null.
        repository.deviceBean = device
        repository.startCamera()
        callback.invoke(device, true)
    }
}
