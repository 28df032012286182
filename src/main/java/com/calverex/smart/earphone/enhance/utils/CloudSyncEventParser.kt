/*
 * Turns the data of an MQTT message into a CloudSyncEventData, or null when the message carries no
 * event type.
 */
package com.calverex.smart.earphone.enhance.utils

import com.calverex.smart.android.mqtt.MqttMessageBean

/**
 * Reads a cloud sync event from an MQTT message's data.
 */
object CloudSyncEventParser {

    data class CloudSyncEventData(
        val eventType: String,
        val operateType: String,
        val recordId: String,
        val modifyTime: String,
        val syncType: String?
    )

    /**
     * Gives null when the message has no data or no eventType. A missing operateType, recordId or
     * modifyTime becomes an empty string, while syncType stays null, so callers can tell it was
     * absent.
     */
    fun parse(messageBean: MqttMessageBean): CloudSyncEventData? {
        val data = messageBean.data ?: return null
        val eventType = data.getString("eventType") ?: return null
        return CloudSyncEventData(
            eventType = eventType,
            operateType = data.getString("operateType") ?: "",
            recordId = data.getString("recordId") ?: "",
            modifyTime = data.getString("modifyTime") ?: "",
            syncType = data.getString("syncType")
        )
    }
}
