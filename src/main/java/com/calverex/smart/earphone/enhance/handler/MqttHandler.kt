/*
 * Forwards each MQTT retain-channel message from the home SDK to the cloud sync event manager.
 * Register and unregister pass the same listener instance, so unregister removes exactly what
 * register added.
 */
package com.calverex.smart.earphone.enhance.handler

import com.calverex.smart.android.mqtt.IThingMqttRetainChannelListener
import com.calverex.smart.earphone.enhance.manager.CloudSyncEventManager
import com.calverex.smart.home.sdk.ThingHomeSdk

/**
 * Hands the cloud's MQTT messages to the cloud sync event manager while registered.
 */
class MqttHandler {
    private val listener = IThingMqttRetainChannelListener { message ->
        CloudSyncEventManager.getOrCreateInstance().handleMqttMessage(message)
    }

    fun register() {
        ThingHomeSdk.getMqttChannelInstance().registerMqttRetainChannelListener(listener)
    }

    fun unregister() {
        ThingHomeSdk.getMqttChannelInstance().unRegisterMqttRetainChannelListener(listener)
    }
}
