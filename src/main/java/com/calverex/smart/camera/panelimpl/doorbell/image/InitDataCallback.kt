/*
 * Routes a device lookup result into the ViewModel: a failure posts true to failLiveData, and a
 * success posts the device, possibly null, to deviceLiveData.
 */
package com.calverex.smart.camera.panelimpl.doorbell.image

import com.calverex.smart.sdk.bean.DeviceBean

internal class InitDataCallback(private val model: DoorBellCallingViewModel) : (DeviceBean?, Boolean) -> Unit {
    
    override fun invoke(device: DeviceBean?, success: Boolean) {
        if (!success) {
            model.failLiveData.postValue(true)
        } else {
            model.deviceLiveData.postValue(device)
        }
    }
}
