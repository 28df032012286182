/*
 * Signals success to the control listener stored under uuid; nothing happens if none is stored.
 */
package com.calverex.smart.ai.audio.manager

class HandleRecordDpSuccessAction(
    private val uuid: String
) : () -> Unit {
    override fun invoke() {
        EarphonePro1v1RecordManager.instance.controlListenerMap[uuid]?.onSuccess()
    }
}
