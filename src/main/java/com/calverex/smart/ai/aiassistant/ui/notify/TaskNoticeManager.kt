package com.calverex.smart.ai.aiassistant.ui.notify

import android.os.Handler
import android.os.Looper
import com.calverex.sdk.core.PluginManager
import com.calverex.smart.android.mqtt.IThingMqttRetainChannelListener
import com.calverex.smart.api.MicroContext
import com.calverex.smart.interior.api.IThingDevicePlugin
import com.calverex.smart.uispecs.component.toast.ThingToast

/**
 * Tells the user when a long task the assistant started (a PPT, a generated image or video) is
 * done: the server's MQTT message of the task's kind carries the text shown. Registered once.
 */
abstract class TaskNoticeManager(private val bizType: String) {
    private var listener: IThingMqttRetainChannelListener? = null

    @Synchronized
    fun register() {
        if (listener != null) return
        val channel = PluginManager.service(IThingDevicePlugin::class.java)?.mqttChannelInstance ?: return
        listener = IThingMqttRetainChannelListener { message ->
            val data = message?.data ?: return@IThingMqttRetainChannelListener
            if (data.getString("bizType") == bizType && data.getString("status") == "success") {
                val text = data.getString("message") ?: return@IThingMqttRetainChannelListener
                Handler(Looper.getMainLooper()).post { ThingToast.showToast(MicroContext.getApplication(), text) }
            }
        }.also { channel.registerMqttRetainChannelListener(it) }
    }
}

object PptTaskSuccessNoticeManager : TaskNoticeManager("ai_ppt_task")

object MediaGenTaskNoticeManager : TaskNoticeManager("ai_media_gen_task")
