/*
 * Posts an app_record_stop_mes event and signals success to the listener keyed by the device id.
 * It then removes that device's listeners, so the callback runs before they are removed.
 */
package com.calverex.smart.ai.audio.manager

import com.calverex.smart.android.base.ThingSmartSdk
import com.calverex.smart.earphone.enhance.bean.DeviceResponseEvent

class HandleStopMessageAction(
    private val deviceId: String
) : () -> Unit {
    override fun invoke() {
        ThingSmartSdk.getEventBus().post(
            DeviceResponseEvent(deviceId, "app_record_stop_mes")
        )
        EarphonePro1v1RecordManager.instance.controlListenerMap[deviceId]?.onSuccess()
        EarphonePro1v1RecordManager.instance.removeDeviceListener(deviceId)
    }
}
