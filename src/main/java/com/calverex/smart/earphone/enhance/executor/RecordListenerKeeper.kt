package com.calverex.smart.earphone.enhance.executor

import com.calverex.smart.earphone.enhance.api.listener.IRecordListener

/**
 * The record listener of the page that shows the recording; the last one set is current.
 */
object RecordListenerKeeper {
    private val listeners = ArrayList<IRecordListener>()

    @Synchronized
    fun current(): IRecordListener? = listeners.lastOrNull()

    @Synchronized
    fun replace(listener: IRecordListener) {
        listeners.remove(listener)
        listeners.add(listener)
    }

    @Synchronized
    fun remove(listener: IRecordListener) {
        listeners.remove(listener)
    }
}
