package com.calverex.smart.energy.card.utils

import com.calverex.smart.android.common.utils.L

/**
 * Trace points of the energy card: one log line per event, with the device and any detail.
 */
object EnergyCardTrace {

    fun traceEvent(tag: String, event: String) {
        L.i(tag, "[$event]")
    }

    fun trace(tag: String, event: String, devId: String?, detail: String = "") {
        L.i(tag, "[$event] devId=$devId $detail")
    }

    fun traceWithDetail(tag: String, event: String, devId: String?, detail: String) {
        L.i(tag, "[$event] devId=$devId $detail")
    }

    fun info(tag: String, event: String, devId: String?, detail: String) = traceWithDetail(tag, event, devId, detail)

    fun warn(tag: String, event: String, devId: String?, detail: String) {
        L.w(tag, "[$event] devId=$devId $detail")
    }

    fun error(tag: String, event: String, devId: String?, detail: String) {
        L.e(tag, "[$event] devId=$devId $detail")
    }
}
