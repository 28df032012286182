/*
 * Accepts a three-character value, or a four-character one that passes the status check. Any other
 * length, such as 2 or 5, fails the listener with 10061. An accepted value signals success for
 * uuid and starts the heartbeat for devId.
 */
package com.calverex.smart.ai.audio.manager

class HandleRecordDpValidateAction(
    private val dpValue: String,
    private val uuid: String,
    private val devId: String
) : () -> Unit {
    override fun invoke() {
        // A 4-character value carries a status digit; anything but "0" is a device error
        if (dpValue.length != 3) {
            val length = dpValue.length
            if (length == 4) {
                if (dpValue.substring(3, length) != "0") {
                    EarphonePro1v1RecordManager.instance.controlListenerMap[uuid]?.onError("10061", "Device error")
                    return
                }
            } else {
                EarphonePro1v1RecordManager.instance.controlListenerMap[uuid]?.onError("10061", "Device error")
                return
            }
        }
        EarphonePro1v1RecordManager.instance.controlListenerMap[uuid]?.onSuccess()
        EarphonePro1v1RecordManager.instance.startHeartbeat(devId, uuid)
    }
}
