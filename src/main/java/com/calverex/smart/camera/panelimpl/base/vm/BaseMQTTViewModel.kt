package com.calverex.smart.camera.panelimpl.base.vm

import androidx.lifecycle.ViewModel
import com.calverex.smart.camera.devicecontrol.IThingMqttCameraDeviceManager
import com.calverex.smart.camera.devicecontrol.MqttIPCCameraDeviceManager
import com.calverex.smart.camera.utils.event.CameraNotifyEvent
import com.calverex.smart.camera.utils.event.model.CameraNotifyModel

/**
 * A camera page's view model over the camera's data points: [deviceManager] reads and publishes
 * them, and its events reach [onEventMainThread] while the model lives.
 */
open class BaseMQTTViewModel(val devId: String) : ViewModel(), CameraNotifyEvent {

    val deviceManager: IThingMqttCameraDeviceManager? = MqttIPCCameraDeviceManager(devId, this)

    init {
        deviceManager?.registerCameraEvent()
    }

    override fun onEventMainThread(model: CameraNotifyModel) {
    }

    override fun onCleared() {
        super.onCleared()
        deviceManager?.unregisterCameraEvent()
    }
}
