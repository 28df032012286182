/*
 * Registers a scene change MQTT listener feeding this producer and keeps it open; when collection
 * stops, the listener is unregistered.
 */
package com.calverex.smart.scene.home.tab

import com.calverex.smart.android.common.utils.L
import com.calverex.smart.scene.business.util.DeviceUtil
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose

internal suspend fun ProducerScope<SceneChange>.collectSceneChangeMqtt() {
    val changeCallback = SceneHomeViewModelSceneChangeCallback(this)
    // If no scene service is available, nothing is registered and the channel stays open without
    // events.
    DeviceUtil.sceneService()?.executeService()?.registerSceneChangeMqttListener(changeCallback)
    L.i("SceneHomeViewModel", "registerDeviceMqttListener to monitor scene change mqtt.")
    awaitClose {
        L.e("SceneHomeViewModel", "monitor scene change mqtt close, unRegisterSceneChangeMqttListener!")
        DeviceUtil.sceneService()?.executeService()?.unRegisterSceneChangeMqttListener()
    }
}
