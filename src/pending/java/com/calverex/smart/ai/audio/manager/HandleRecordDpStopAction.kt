/*
 * Signals success to the control listener for uuid, then removes the listeners registered for
 * devId.
 */
package com.calverex.smart.ai.audio.manager

class HandleRecordDpStopAction(
    private val uuid: String,
    private val devId: String
) : () -> Unit {
    override fun invoke() {
        EarphonePro1v1RecordManager.instance.controlListenerMap[uuid]?.onSuccess()
        EarphonePro1v1RecordManager.instance.removeDeviceListener(devId)
    }
}
