/*
 * Posts an app_record_pause_mes response event for the device, then signals success to the control
 * listener stored under that same device id, if one exists.
 */
package com.calverex.smart.ai.audio.manager

import com.calverex.smart.android.base.ThingSmartSdk
import com.calverex.smart.earphone.enhance.bean.DeviceResponseEvent

class HandlePauseMessageAction(
    private val deviceId: String
) : () -> Unit {
    override fun invoke() {
        ThingSmartSdk.getEventBus().post(
            DeviceResponseEvent(deviceId, "app_record_pause_mes")
        )
        EarphonePro1v1RecordManager.instance.controlListenerMap[deviceId]?.onSuccess()
    }
}
