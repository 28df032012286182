package com.calverex.smart.device.list.api

import java.util.concurrent.CopyOnWriteArrayList

/**
 * Holds listeners of one kind, each once, in the order they were added.
 */
open class ListenerManager<T> {

    private val listeners = CopyOnWriteArrayList<T>()

    fun addListener(listener: T) {
        listeners.addIfAbsent(listener)
    }

    fun removeListener(listener: T) {
        listeners.remove(listener)
    }

    fun getListeners(): List<T> = listeners
}
