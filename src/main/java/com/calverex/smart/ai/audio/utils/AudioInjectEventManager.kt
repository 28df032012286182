package com.calverex.smart.ai.audio.utils

import java.util.concurrent.CopyOnWriteArrayList

/**
 * Tells who waits on it that an injected PCM file has been played to its end.
 */
object AudioInjectEventManager {

    fun interface InjectListener {
        fun onInjectCompleted(devId: String)
    }

    private val listeners = CopyOnWriteArrayList<InjectListener>()

    fun addListener(listener: InjectListener) {
        listeners.addIfAbsent(listener)
    }

    fun removeListener(listener: InjectListener) {
        listeners.remove(listener)
    }

    fun onInjectCompleted(devId: String) {
        listeners.forEach { it.onInjectCompleted(devId) }
    }
}
