/*
 * Turns the device plugin's MQTT retain channel into cold flows. Each collection registers its own
 * listener and routes messages by their bizType field, and awaitClose unregisters that listener
 * when the collector cancels. If the plugin service or its channel is missing, the flow emits
 * nothing and stays open until it is cancelled. trySend never blocks the MQTT callback; when the
 * flow's buffer is full, the message is dropped.
 */
package com.calverex.smart.ai.aiassistant.business

import com.calverex.sdk.core.PluginManager
import com.calverex.smart.android.mqtt.IThingMqttRetainChannelListener
import com.calverex.smart.interior.api.IThingDevicePlugin
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

/**
 * The assistant's MQTT messages, each kind as a flow that listens while it is collected.
 */
object MqttSubscribe {
    /**
     * These bizType values pick which flow a message belongs to.
     */
    private const val BIZ_AI_RECOMMEND_DATA_CHANGE = "ai_recommend_data_change"
    private const val BIZ_FILE_PREVIEW_STATUS = "ai_file_preview_status"
    private const val BIZ_VIBE_APP_DATA_CHANGE = "ai_vibe_app_data_change"

    fun aiRecommendDataChangeFlow(): Flow<AIRecommendDataChange> = callbackFlow {
        val listener = IThingMqttRetainChannelListener { message ->
            val data = message?.data ?: return@IThingMqttRetainChannelListener
            // Only the rId is passed on; the rest of the payload is not read.
            if (data.getString("bizType") == BIZ_AI_RECOMMEND_DATA_CHANGE) {
                trySend(AIRecommendDataChange(data.getString("rId")))
            }
        }
        val channel = PluginManager.service(IThingDevicePlugin::class.java)?.mqttChannelInstance
        channel?.registerMqttRetainChannelListener(listener)
        // Without this, the listener would stay registered after the collector stops.
        awaitClose { channel?.unRegisterMqttRetainChannelListener(listener) }
    }

    /** The status changes of the file preview task [taskId]. */
    fun filePreviewStatusFlow(taskId: String): Flow<FilePreviewStatus> = callbackFlow {
        val listener = IThingMqttRetainChannelListener { message ->
            val data = message?.data ?: return@IThingMqttRetainChannelListener
            if (data.getString("bizType") != BIZ_FILE_PREVIEW_STATUS) return@IThingMqttRetainChannelListener
            // The inner data object is decoded into FilePreviewStatus; a message without it is
            // skipped.
            val status = data.getJSONObject("data")?.toJavaObject(FilePreviewStatus::class.java) ?: return@IThingMqttRetainChannelListener
            // Statuses of other tasks on the same channel are filtered out here.
            if (status.taskId == taskId) trySend(status)
        }
        val channel = PluginManager.service(IThingDevicePlugin::class.java)?.mqttChannelInstance
        channel?.registerMqttRetainChannelListener(listener)
        awaitClose { channel?.unRegisterMqttRetainChannelListener(listener) }
    }

    /** The progress of the apps the assistant makes: each step, and the app once it is made. */
    fun loadVibeAppDataChangeFlow(): Flow<VibeAppDataChange> = callbackFlow {
        val listener = IThingMqttRetainChannelListener { message ->
            val data = message?.data ?: return@IThingMqttRetainChannelListener
            if (data.getString("bizType") != BIZ_VIBE_APP_DATA_CHANGE) return@IThingMqttRetainChannelListener
            // Unlike the file preview flow, this passes on every change without filtering by id.
            data.getJSONObject("data")?.toJavaObject(VibeAppDataChange::class.java)?.let { trySend(it) }
        }
        val channel = PluginManager.service(IThingDevicePlugin::class.java)?.mqttChannelInstance
        channel?.registerMqttRetainChannelListener(listener)
        awaitClose { channel?.unRegisterMqttRetainChannelListener(listener) }
    }
}
