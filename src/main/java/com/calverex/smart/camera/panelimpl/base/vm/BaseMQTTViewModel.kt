package com.calverex.smart.camera.panelimpl.base.vm

import androidx.lifecycle.ViewModel
import com.calverex.smart.camera.devicecontrol.IThingMqttCameraDeviceManager
import com.calverex.smart.camera.devicecontrol.MqttIPCCameraDeviceManager

/**
 * A camera page's view model over the camera's data points: [deviceManager] reads and publishes
 * them.
 */
open class BaseMQTTViewModel(val devId: String) : ViewModel() {

    val deviceManager: IThingMqttCameraDeviceManager? = MqttIPCCameraDeviceManager(devId, null)
}
