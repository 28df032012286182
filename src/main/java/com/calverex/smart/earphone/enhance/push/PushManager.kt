/*
 * A process-wide singleton, created on the first getInstance call, that forwards each dispatch to
 * every registered listener in registration order.
 */
package com.calverex.smart.earphone.enhance.push

import com.calverex.smart.earphone.enhance.api.listener.IPushRouteInfoListener
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Hands the route info of the recorder's pushes to the registered listeners.
 */
class PushManager private constructor() {
    /**
     * Copy-on-write, so dispatch iterates a snapshot and a listener may unregister itself during
     * its callback. Registering the same listener twice keeps one entry.
     */
    private val listeners = CopyOnWriteArrayList<IPushRouteInfoListener>()

    fun registerListener(listener: IPushRouteInfoListener) {
        listeners.addIfAbsent(listener)
    }

    fun unregisterListener(listener: IPushRouteInfoListener) {
        listeners.remove(listener)
    }

    /**
     * route and data are passed on as given, nulls included. With no listeners nothing happens.
     */
    fun dispatch(route: String?, data: Map<String, Any?>?) {
        listeners.forEach { it.onPushRouteInfo(route, data) }
    }

    companion object {
        private val INSTANCE by lazy { PushManager() }

        @JvmStatic
        fun getInstance(): PushManager = INSTANCE
    }
}
